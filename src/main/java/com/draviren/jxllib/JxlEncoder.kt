/*
 * Wraps a native JPEG XL encoder that handles either one still image or an ImageSequence.
 * encoderParams.isAnimated picks the allowed entry point: encodeImage needs it false, while
 * encodeSequence needs it true. Calls follow create, one encode call, finishEncoding for the
 * output buffer, then destroy. The isCreated and encodingStarted flags enforce this in Kotlin, and
 * both encode paths pass the app's AssetManager down to native code.
 */
package com.draviren.jxllib

import android.content.Context
import android.content.res.AssetManager
import com.draviren.imagelib.Image
import com.draviren.imagelib.ImageSequence
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.imagelib.convert.ImageSequenceEncoder
import com.draviren.nblib.NativeBuffer

class JxlEncoder(params: JxlEncoderParams): ImageSequenceEncoder {

    constructor() : this(JxlEncoderParams(false))

    init {
        System.loadLibrary("JxlJni")
    }

    private var handle: Long = 0
    override var isCreated: Boolean = false

    override var encodingStarted: Boolean = false

    override var encoderParams: EncoderParams = params

    /**
     * Idempotent; returns this so creation can be chained after construction.
     */
    override fun create(): ImageEncoder {
        if (!isCreated) {
            createEncoderNative()
            isCreated = true
        }
        return this
    }

    /**
     * No-op when not created; flags reset first so every later call fails the isCreated check.
     */
    override fun destroy() {
        if (isCreated) {
            isCreated = false
            encodingStarted = false
            destroyEncoderNative()
        }
    }

    /**
     * Rejected when params are animated; such input must go through encodeSequence.
     */
    override fun encodeImage(context: Context, image: Image) {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")
        if (!image.isCreated) throw IllegalStateException("Image not created!")
        if (encoderParams.isAnimated) throw IllegalStateException("Not for animated!")
        if (encodingStarted) throw IllegalStateException("Previous encoding not finished!")

        // The AssetManager from the given context is handed to the native encoder along with the
        // image. The cast throws if encoderParams was reassigned to another params type.
        encodeImageNative(context.assets, image, encoderParams as JxlEncoderParams)
        encodingStarted = true
    }

    /**
     * Mirrors encodeImage but demands animated params. Only one encode of either kind may be
     * pending until finishEncoding runs.
     */
    override fun encodeSequence(context: Context, sequence: ImageSequence) {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")
        if (!sequence.isCreated) throw IllegalStateException("Image not created!")
        if (!encoderParams.isAnimated) throw IllegalStateException("Not animated!")
        if (encodingStarted) throw IllegalStateException("Previous encoding not finished!")

        encodeSequenceNative(context.assets, sequence, encoderParams as JxlEncoderParams)
        // Set only after the native call returns, so a throwing native call leaves the encoder
        // ready for another attempt.
        encodingStarted = true
    }

    /**
     * Does not check encodingStarted. The flag is cleared before the native call, so it stays
     * cleared even if that call throws.
     */
    override fun finishEncoding(): NativeBuffer {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")

        encodingStarted = false
        return finishEncodingNative()
    }

    private external fun createEncoderNative()
    private external fun destroyEncoderNative()
    private external fun encodeImageNative(assetManager: AssetManager, image: Image, params: JxlEncoderParams)
    private external fun encodeSequenceNative(assetManager: AssetManager, sequence: ImageSequence, params: JxlEncoderParams)
    private external fun finishEncodingNative(): NativeBuffer
}

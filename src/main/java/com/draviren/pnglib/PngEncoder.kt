/*
 * Wraps a native PNG encoder for either a single image or an ImageSequence. Which one is accepted
 * depends on encoderParams.isAnimated: false allows encodeImage, true allows encodeSequence. A
 * caller must create the encoder, make one encode call, collect the NativeBuffer with
 * finishEncoding, and destroy it when done. The isCreated and encodingStarted flags enforce that
 * order before any native call; unlike the JXL path, the native methods receive no AssetManager.
 */
package com.draviren.pnglib

import android.content.Context
import com.draviren.imagelib.Image
import com.draviren.imagelib.ImageSequence
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.imagelib.convert.ImageSequenceEncoder
import com.draviren.nblib.NativeBuffer

class PngEncoder(params: PngEncoderParams): ImageSequenceEncoder {

    constructor() : this(PngEncoderParams(false))

    init {
        System.loadLibrary("PngJni")
    }

    private var handle: Long = 0
    override var isCreated: Boolean = false

    override var encodingStarted: Boolean = false

    override var encoderParams: EncoderParams = params

    /**
     * Creates the native side once; repeated calls return this without recreating it.
     */
    override fun create(): ImageEncoder {
        if (!isCreated) {
            createEncoderNative()
            isCreated = true
        }
        return this
    }

    /**
     * Safe to call twice; flags are cleared before native teardown so later calls fail fast.
     */
    override fun destroy() {
        if (isCreated) {
            isCreated = false
            encodingStarted = false
            destroyEncoderNative()
        }
    }

    /**
     * The checks fail in order: destroyed encoder, uncreated image, animated params, then an
     * encode already pending.
     */
    override fun encodeImage(context: Context, image: Image) {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")
        if (!image.isCreated) throw IllegalStateException("Image not created!")
        if (encoderParams.isAnimated) throw IllegalStateException("Not for animated!")
        if (encodingStarted) throw IllegalStateException("Previous encoding not finished!")

        // Throws ClassCastException if encoderParams was reassigned to a non-PNG params type. The
        // flag is set only after success.
        encodeImageNative(image, encoderParams as PngEncoderParams)
        encodingStarted = true
    }

    /**
     * Requires animated params, the reverse of encodeImage, so the two paths never both accept the
     * same params.
     */
    override fun encodeSequence(context: Context, sequence: ImageSequence) {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")
        if (!sequence.isCreated) throw IllegalStateException("Image not created!")
        if (!encoderParams.isAnimated) throw IllegalStateException("Not animated!")
        if (encodingStarted) throw IllegalStateException("Previous encoding not finished!")

        encodeSequenceNative(sequence, encoderParams as PngEncoderParams)
        encodingStarted = true
    }

    /**
     * Clears encodingStarted before fetching the native result, whether or not an encode is
     * pending.
     */
    override fun finishEncoding(): NativeBuffer {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")

        encodingStarted = false
        return finishEncodingNative()
    }

    private external fun createEncoderNative()
    private external fun destroyEncoderNative()
    private external fun encodeImageNative(image: Image, params: PngEncoderParams)
    private external fun encodeSequenceNative(sequence: ImageSequence, params: PngEncoderParams)
    private external fun finishEncodingNative(): NativeBuffer
}

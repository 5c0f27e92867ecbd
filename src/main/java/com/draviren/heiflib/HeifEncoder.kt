/*
 * Wraps a native HEIF encoder behind the ImageSequenceEncoder lifecycle. create() builds the
 * native encoder once, then either encodeImage or encodeSequence passes its input and the HEIF
 * params to native code, and finishEncoding returns the result as a NativeBuffer. Unlike the GIF
 * path, no AssetManager is passed. The encodingStarted flag allows one encode at a time until
 * finishEncoding clears it, and destroy() clears both flags before freeing native state.
 */
package com.draviren.heiflib

import android.content.Context
import com.draviren.imagelib.Image
import com.draviren.imagelib.ImageSequence
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.imagelib.convert.ImageSequenceEncoder
import com.draviren.nblib.NativeBuffer

class HeifEncoder(params: HeifEncoderParams) : ImageSequenceEncoder {
    override var encoderParams: EncoderParams = params
    override var isCreated = false
    override var encodingStarted = false
    private var handle: Long = 0

    override fun create(): ImageEncoder {
        if (!this.isCreated) {
            createEncoderNative()
            isCreated = true
        }
        return this
    }

    override fun destroy() {
        if (this.isCreated) {
            this.isCreated = false
            this.encodingStarted = false
            destroyEncoderNative()
        }
    }

    override fun encodeImage(context: Context, image: Image) {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        if (!image.isCreated) {
            throw IllegalStateException("Image not created!")
        }
        // Still images need params with isAnimated false; with animated params, input must go
        // through encodeSequence instead.
        if (this.encoderParams.isAnimated) {
            throw IllegalStateException("Not for animated!")
        }
        if (this.encodingStarted) {
            throw IllegalStateException("Previous encoding not finished!")
        }
        encodeImageNative(image, this.encoderParams as HeifEncoderParams)
        this.encodingStarted = true
    }

    private external fun finishEncodingNative(): NativeBuffer
    override fun finishEncoding(): NativeBuffer {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        // Because the flag is cleared before the native call, a native failure still leaves the
        // encoder free for the next encode.
        this.encodingStarted = false
        return finishEncodingNative()
    }

    private external fun encodeImageNative(image: Image, params: HeifEncoderParams)
    private external fun encodeSequenceNative(sequence: ImageSequence, params: HeifEncoderParams)
    private external fun createEncoderNative()
    private external fun destroyEncoderNative()

    init {
        System.loadLibrary("HeifJni")
    }

    override fun encodeSequence(context: Context, sequence: ImageSequence) {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        if (!sequence.isCreated) {
            throw IllegalStateException("Image not created!")
        }
        if (this.encodingStarted) {
            throw IllegalStateException("Previous encoding not finished!")
        }
        encodeSequenceNative(sequence, this.encoderParams as HeifEncoderParams)
        this.encodingStarted = true
    }


    /**
     * The no-argument form builds default HeifEncoderParams, and their isAnimated value decides
     * whether encodeImage is allowed.
     */
    constructor() : this(HeifEncoderParams())
}

/*
 * Drives a native GIF encoder through the ImageSequenceEncoder lifecycle, with one path for a
 * single still image and one for an image sequence. Both paths pass the app's AssetManager to
 * native code along with the GIF params. The params' isAnimated flag picks which path is allowed:
 * encodeImage needs it false and encodeSequence needs it true. Either path sets encodingStarted,
 * which blocks further encodes until finishEncoding clears it and returns the NativeBuffer.
 * create() must run first, and destroy() tears the native state down.
 */
package com.draviren.giflib

import android.content.Context
import android.content.res.AssetManager
import com.draviren.imagelib.Image
import com.draviren.imagelib.ImageSequence
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.imagelib.convert.ImageSequenceEncoder
import com.draviren.nblib.NativeBuffer

class GifEncoder(params: GifEncoderParams) : ImageSequenceEncoder {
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
        // Both flags are cleared before the native teardown, and a second call does nothing
        // because isCreated is already false.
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
        if (this.encoderParams.isAnimated) {
            throw IllegalStateException("Not for animated!")
        }
        if (this.encodingStarted) {
            throw IllegalStateException("Previous encoding not finished!")
        }
        encodeImageNative(context.assets, image, this.encoderParams as GifEncoderParams)
        this.encodingStarted = true
    }

    private external fun finishEncodingNative(): NativeBuffer
    override fun finishEncoding(): NativeBuffer {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        this.encodingStarted = false
        return finishEncodingNative()
    }

    private external fun encodeImageNative(manager: AssetManager, image: Image, params: GifEncoderParams)
    private external fun encodeSequenceNative(manager: AssetManager, sequence: ImageSequence, params: GifEncoderParams)
    private external fun createEncoderNative()
    private external fun destroyEncoderNative()

    /**
     * Runs on every construction, but System.loadLibrary ignores repeat loads of the same library
     * name within a process.
     */
    init {
        System.loadLibrary("GifJni")
    }

    override fun encodeSequence(context: Context, sequence: ImageSequence) {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        if (!sequence.isCreated) {
            throw IllegalStateException("Image not created!")
        }
        if (!this.encoderParams.isAnimated) {
            throw IllegalStateException("Not animated!")
        }
        if (this.encodingStarted) {
            throw IllegalStateException("Previous encoding not finished!")
        }
        // As in encodeImage, the cast throws ClassCastException if encoderParams no longer holds
        // GifEncoderParams.
        encodeSequenceNative(context.assets, sequence, this.encoderParams as GifEncoderParams)
        this.encodingStarted = true
    }


    constructor() : this(GifEncoderParams(true))
}

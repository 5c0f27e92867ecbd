/*
 * Wraps a native BMP encoder behind the ImageEncoder lifecycle. create() builds the native encoder
 * once, encodeImage hands one still image and the BMP params to native code, and finishEncoding
 * returns the result as a NativeBuffer. The isCreated and encodingStarted flags gate each call, so
 * one encode must be finished before the next begins, and destroy() resets both.
 */
package com.draviren.bmplib

import android.content.Context
import com.draviren.imagelib.Image
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.nblib.NativeBuffer

class BmpEncoder(params: BmpEncoderParams) : ImageEncoder {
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
        if (this.encoderParams.isAnimated) {
            throw IllegalStateException("Not for animated!")
        }
        if (this.encodingStarted) {
            throw IllegalStateException("Previous encoding not finished!")
        }
        // The cast throws ClassCastException if encoderParams, a public var, was reassigned to
        // params of another type.
        encodeImageNative(image, this.encoderParams as BmpEncoderParams)
        this.encodingStarted = true
    }

    private external fun finishEncodingNative(): NativeBuffer
    override fun finishEncoding(): NativeBuffer {
        if (!this.isCreated) {
            throw IllegalStateException("Encoder destroyed!")
        }
        // The flag is cleared before the native call, so a throw from native code still leaves
        // encodingStarted false for the next encode.
        this.encodingStarted = false
        return finishEncodingNative()
    }

    private external fun encodeImageNative(image: Image, params: BmpEncoderParams)
    private external fun createEncoderNative()
    private external fun destroyEncoderNative()

    init {
        System.loadLibrary("BmpJni")
    }

    constructor() : this(BmpEncoderParams())
}

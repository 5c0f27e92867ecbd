/*
 * Wraps a native JPEG encoder behind the ImageEncoder lifecycle. The intended order is create,
 * then encodeImage, then finishEncoding to collect the output buffer, and finally destroy. The
 * isCreated and encodingStarted flags gate each step in Kotlin before the native code is called.
 * Only single images are accepted, so the params must not be marked animated.
 */
package com.draviren.jpeglib

import android.content.Context
import com.draviren.imagelib.Image
import com.draviren.imagelib.convert.EncoderParams
import com.draviren.imagelib.convert.ImageEncoder
import com.draviren.nblib.NativeBuffer

/**
 * Encodes a single, non-animated image into JPEG through native code.
 */
class JpegEncoder(params: JpegEncoderParams): ImageEncoder {

    constructor() : this(JpegEncoderParams())

    /**
     * Runs on every construction; repeated loadLibrary calls for an already loaded library are
     * ignored by the runtime.
     */
    init {
        System.loadLibrary("JpegJni")
    }

    private var handle: Long = 0

    override var isCreated: Boolean = false

    override var encodingStarted: Boolean = false

    override var encoderParams: EncoderParams = params

    /**
     * Idempotent: a second call skips native creation. It returns this so creation can be chained
     * onto the constructor.
     */
    override fun create(): ImageEncoder {
        if (!isCreated) {
            createEncoderNative()
            isCreated = true
        }

        return this
    }

    /**
     * Does nothing unless created. Both flags are cleared before the native teardown, so later
     * calls fail the isCreated checks.
     */
    override fun destroy() {
        if (isCreated) {
            isCreated = false
            encodingStarted = false
            destroyEncoderNative()
        }
    }

    /**
     * Checks run in a fixed order, so a destroyed encoder reports that before any image problem.
     */
    override fun encodeImage(context: Context, image: Image) {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")
        if (!image.isCreated) throw IllegalStateException("Image not created!")
        if (encoderParams.isAnimated) throw IllegalStateException("Not for animated!")
        if (encodingStarted) throw IllegalStateException("Previous encoding not finished!")

        // encoderParams is a var of the general type; if it was reassigned to a non-JPEG params
        // object, this cast throws ClassCastException. The flag is set only after the native call
        // returns normally.
        encodeImageNative(image, encoderParams as JpegEncoderParams)
        encodingStarted = true
    }

    /**
     * Does not require encodingStarted to be true. The flag is cleared before the native call, so
     * a new encodeImage is allowed even if this call throws.
     */
    override fun finishEncoding(): NativeBuffer {
        if (!isCreated) throw IllegalStateException("Encoder destroyed!")

        encodingStarted = false
        return finishEncodingNative()
    }

    private external fun createEncoderNative()
    private external fun destroyEncoderNative()
    private external fun encodeImageNative(image: Image, params: JpegEncoderParams)
    private external fun finishEncodingNative(): NativeBuffer
}

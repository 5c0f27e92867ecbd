/*
 * Contract for encoding one image: create, encodeImage, then finishEncoding for the bytes in a
 * NativeBuffer, and destroy to release the encoder.
 */
package com.draviren.imagelib.convert

import android.content.Context
import com.draviren.imagelib.Image
import com.draviren.imagelib.exceptions.EncoderException
import com.draviren.nblib.NativeBuffer

interface ImageEncoder {
    fun create(): ImageEncoder

    fun destroy()

    @Throws(EncoderException::class)
    fun encodeImage(context: Context, image: Image)

    @Throws(EncoderException::class)
    fun finishEncoding(): NativeBuffer

    var encoderParams: EncoderParams

    var encodingStarted: Boolean

    var isCreated: Boolean
}

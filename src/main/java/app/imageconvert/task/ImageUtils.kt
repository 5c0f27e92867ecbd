/*
 * Prepares decoded images and frame sequences for conversion and encodes them into native buffers.
 * Resizing and grayscale conversion follow ConversionData. Rotation, mirroring, optional
 * background removal and cropping follow CropData, and each sequence variant repeats the
 * single-image step on every frame in place. Encoding takes a transcoder from the pool and reopens
 * its encoder when it is not ready or is set to another format. It then submits an EncodeTask to
 * that transcoder's worker and polls a shared atomic flag until a callback clears it.
 * buildUniqueName turns a source name and target format into a file name the checker does not find
 * yet.
 */
package app.imageconvert.task

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import app.convert.ConversionData
import app.convert.CropData
import app.files.FileExistenceChecker
import app.imaging.ImageOrientation
import callbacks.ResultCallback
import com.draviren.imageconverter.ConvertService
import com.draviren.imagelib.Image
import com.draviren.imagelib.ImageSequence
import com.draviren.imagelib.convert.ColorSpace
import com.draviren.imagelib.convert.ImageFormat
import com.draviren.imagelib.exceptions.EncoderException
import com.draviren.nblib.NativeBuffer
import java.util.concurrent.atomic.AtomicBoolean

object ImageUtils {
    /**
     * Resizes with AVIR only when width or height differs from the destination, so an image
     * already at the target size is not resampled. Grayscale conversion for GRAY and GRAY_ALPHA
     * targets runs after the resize.
     */
    @JvmStatic
    fun applyResize(image: Image, params: ConversionData) {
        if (image.width != params.destinationWidth || image.height != params.destinationHeight)
            image.resize(params.destinationWidth, params.destinationHeight, Image.ResizeAlgorithm.AVIR)
        if (params.destinationCS == ColorSpace.GRAY_ALPHA || params.destinationCS == ColorSpace.GRAY)
            image.convertToGrayscale()
    }

    /**
     * Each frame's image is changed in place, and an empty sequence does nothing.
     */
    @JvmStatic
    fun applyResizeToSequence(sequence: ImageSequence, params: ConversionData) {
        for (frame in sequence.frames)
            applyResize(frame.image, params)
    }

    /**
     * Steps run in a fixed order: rotate, mirror, remove background, then crop. A rotation other
     * than 90, 180 or 270 leaves the image unrotated, and 180 is done as two right turns.
     */
    @JvmStatic
    fun applyTransforms(
        context: Context,
        image: Image,
        params: CropData,
        crop: Boolean,
        allowBackgroundRemoval: Boolean
    ) {
        when (params.rotation) {
            90 -> image.rotateRight()
            180 -> {
                image.rotateRight()
                image.rotateRight()
            }
            270 -> image.rotateLeft()
        }

        // The mirror axis swaps after a quarter turn because the image is already rotated. For
        // example, rotation 90 with flipVertically calls mirrorX, while rotation 0 or 180 calls
        // mirrorY.
        if (params.flipVertically)
            if (params.rotation == 90 || params.rotation == 270)
                image.mirrorX()
            else
                image.mirrorY()

        // The same axis swap applies to horizontal flips: rotation 270 calls mirrorY, and no
        // rotation calls mirrorX.
        if (params.flipHorizontally)
            if (params.rotation == 90 || params.rotation == 270)
                image.mirrorY()
            else
                image.mirrorX()

        // Background removal runs only when both the caller flag and the params request it.
        if (allowBackgroundRemoval && params.removeBackground) {
            ImageOrientation.removeBackground(context, image, params.removeBackgroundStrength)
        }

        // Cropping comes last, so the padding fields apply to the rotated and mirrored image; they
        // are passed to Rect in left, top, right, bottom order.
        if (crop) {
            image.crop(
                Rect(
                    params.leftPaddingPx,
                    params.topPaddingPx,
                    params.rightPaddingPx,
                    params.bottomPaddingPx
                )
            )
        }
    }

    /**
     * Every frame is transformed with both cropping and background removal allowed.
     */
    @JvmStatic
    fun applyTransformsToSequence(context: ConvertService, sequence: ImageSequence, params: CropData) {
        for (frame in sequence.frames)
            applyTransforms(context, frame.image, params, true, true)
    }

    /**
     * Blocks the calling thread until EncodeTask reports back. It returns the encoded buffer or
     * throws EncoderException carrying the error callback's message, or "no result" when there is
     * none.
     */
    @JvmStatic
    @Throws(EncoderException::class)
    fun encodeImage(context: Context, transcoderPool: TranscoderPool, image: Image, params: ConversionData): NativeBuffer {
        var transcoder: Transcoder?
        do {
            // acquire(-1) is retried until it yields a transcoder, so this loop only exits with a
            // non-null one.
            transcoder = transcoderPool.acquire(-1)
        } while (transcoder == null)

        // State 2 means the encoder is ready
        if (transcoder.state != 2 ||
            transcoder.format != toNativeFormat(
                params.destinationFormat
            )
        )
            // Reopening on a format mismatch lets a pooled transcoder be reused across targets;
            // for example, one last opened for PNG is reopened for a JPEG target.
            transcoder.openEncoder(toNativeFormat(params.destinationFormat))

        var result: NativeBuffer? = null
        val isEncodingInProgress = AtomicBoolean(true)

        // The ICC profile is removed for every destination format except PNG.
        if (params.destinationFormat != ImageFormat.PNG) image.removeICC(context)

        // The callback, on the main thread, sets result before clearing the atomic flag, so the
        // wait loop below sees result once it sees the flag cleared.
        var error: String? = null
        val callback = ResultCallback { _, buffer ->
            result = buffer as NativeBuffer
            isEncodingInProgress.set(false)
        }
        // A failed encode hands its message here instead of a buffer
        val errorCallback = ResultCallback { _, message ->
            error = message as String?
            isEncodingInProgress.set(false)
        }
        // This check comes after the reopen, so an encoder that still fails to reach state 2
        // raises IllegalStateException before any task is submitted.
        if (transcoder.state != 2)
            throw IllegalStateException("Encoder not ready!")

        transcoder.worker.submit(
            EncodeTask(
                transcoder,
                params,
                image,
                context,
                Handler(Looper.getMainLooper()),
                errorCallback,
                callback
            )
        )

        // Wait until the encode callback clears the flag
        while (isEncodingInProgress.get())
            // Polls once per millisecond; an interrupt during the sleep ends the wait with
            // InterruptedException.
            Thread.sleep(1)

        // When the error callback fired, result is still null, so its message becomes the
        // exception detail.
        return result ?: throw EncoderException("Encoding failed", error ?: "no result")
    }

    /**
     * Works like encodeImage but hands the whole sequence to one EncodeTask, whose constructor
     * takes context before the sequence here.
     */
    @JvmStatic
    @Throws(EncoderException::class, InterruptedException::class)
    fun encodeSequence(context: ConvertService, transcoderPool: TranscoderPool, sequence: ImageSequence, params: ConversionData): NativeBuffer {
        var transcoder: Transcoder?
        do {
            transcoder = transcoderPool.acquire(-1)
        } while (transcoder == null)

        // State 2 means the encoder is ready
        if (transcoder.state != 2 ||
            transcoder.format != toNativeFormat(
                params.destinationFormat
            )
        )
            transcoder.openEncoder(toNativeFormat(params.destinationFormat))

        var result: NativeBuffer? = null
        val isEncodingInProgress = AtomicBoolean(true)

        for (frame in sequence.frames)
            // ICC removal is applied frame by frame before the task starts.
            if (params.destinationFormat != ImageFormat.PNG) frame.image.removeICC(context)

        var error: String? = null
        val callback = ResultCallback { _, buffer ->
            result = buffer as NativeBuffer
            isEncodingInProgress.set(false)
        }
        // A failed encode hands its message here instead of a buffer
        val errorCallback = ResultCallback { _, message ->
            error = message as String?
            isEncodingInProgress.set(false)
        }
        if (transcoder.state != 2)
            throw IllegalStateException("Encoder not ready!")

        transcoder.worker.submit(
            EncodeTask(
                transcoder,
                params,
                context,
                sequence,
                Handler(Looper.getMainLooper()),
                errorCallback,
                callback
            )
        )

        // Wait until the encode callback clears the flag
        while (isEncodingInProgress.get())
            Thread.sleep(1)

        return result ?: throw EncoderException("Encoding failed", error ?: "no result")
    }

    /**
     * Drops everything from the last dot, adds the extension for the format, then numbers
     * duplicates. For example, "a.b.png" with JPEG tries "a.b.jpeg", then "a.b (1).jpeg", then
     * "a.b (2).jpeg". A null format gives no extension, and a name without a dot keeps its whole
     * text as the base.
     */
    @JvmStatic
    fun buildUniqueName(srcName: String, format: ImageFormat?, checker: FileExistenceChecker): String {
        val name = srcName
        var end = name.lastIndexOf('.')
        if (end == -1) end = name.length
        val baseName = name.substring(0, end)
        val ext = when (format) {
            ImageFormat.JPEG -> "jpeg"
            ImageFormat.PNG -> "png"
            ImageFormat.GIF -> "gif"
            ImageFormat.WEBP -> "webp"
            ImageFormat.HEIF -> "heif"
            ImageFormat.BMP -> "bmp"
            ImageFormat.AVIF -> "avif"
            ImageFormat.JXL -> "jxl"
            else -> null
        }
        var fileName = if (ext != null) baseName + "." + ext else baseName
        var i = 1
        // Each numbered name is rebuilt from baseName, so suffixes never stack; the loop ends only
        // when the checker returns null.
        while (checker.findFile(fileName) != null) {
            if (ext != null) fileName = baseName + " (" + i + ")." + ext
            else fileName = baseName + " (" + i + ")"
            i++
        }
        return fileName
    }

    /**
     * The when has no else branch, so every ImageFormat constant needs a matching branch here or
     * the code does not compile.
     */
    @JvmStatic
    fun toNativeFormat(format: ImageFormat): TranscodeFormat {
        return when (format) {
            ImageFormat.JPEG -> TranscodeFormat.JPEG
            ImageFormat.PNG -> TranscodeFormat.PNG
            ImageFormat.GIF -> TranscodeFormat.GIF
            ImageFormat.WEBP -> TranscodeFormat.WEBP
            ImageFormat.HEIF -> TranscodeFormat.HEIF
            ImageFormat.BMP -> TranscodeFormat.BMP
            ImageFormat.AVIF -> TranscodeFormat.AVIF
            ImageFormat.JXL -> TranscodeFormat.JXL
        }
    }
}

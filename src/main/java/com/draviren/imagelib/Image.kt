package com.draviren.imagelib

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.draviren.imagelib.convert.ColorSpace
import com.draviren.imagelib.exceptions.DecoderException

/**
 * A class that represents internal image.
 */
@Suppress("unused")
public class Image : Parcelable {
    /**
     * A value that indicates if this image is created.
     */
    public var isCreated: Boolean = false
        private set

    private var pointerNative = 0L

    /**
     * Creates a new instance.
     */
    public constructor() {
        System.loadLibrary("ImageJni")
    }

    private constructor(pointerNative: Long) {
        System.loadLibrary("ImageJni")
        isCreated = pointerNative != 0L
        this.pointerNative = pointerNative
    }

    /**
     * Converts format of this image.
     *
     * @param newFormat - New format type.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun convertFormat(newFormat: BitmapFormat) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        if (format == newFormat) return
        convertFormatNative(newFormat.ordinal)
    }

    private external fun convertFormatNative(format: Int)

    /**
     * Converts this image to grayscale.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun convertToGrayscale() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        convertToGrayscaleNative()
    }

    private external fun convertToGrayscaleNative()

    /**
     * Copies this image.
     *
     * @exception IllegalStateException If this image is not created.
     *
     * @return A copy of this image.
     */
    public fun copy(): Image {
        if (!isCreated) throw IllegalStateException("Image not created!")
        return Image(pointerNative = copyNative())
    }

    private external fun copyNative(): Long

    /**
     * Creates this image with specific width, height and format.
     *
     * @param width - Image width.
     * @param height - Image height.
     * @param format - Format of this image.
     *
     * @return This instance.
     */
    public fun create(width: Int, height: Int, format: BitmapFormat = BitmapFormat.RGBA_8): Image {
        if (!isCreated) {
            createNative(width, height, format.ordinal)
            isCreated = true
        }
        return this
    }

    private external fun createNative(width: Int, height: Int, format: Int)

    /**
     * Crops this image.
     *
     * @param newImgRect - New image rect.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun crop(newImgRect: Rect, onlyExtendSize: Boolean = false) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        cropNative(newImgRect, onlyExtendSize)
    }

    private external fun cropNative(newImgRect: Rect, onlyExtendSize: Boolean)

    /**
     * Boilerplate Parcelable.
     */
    public override fun describeContents(): Int = 0

    /**
     * Destroys this image.
     */
    public fun destroy() {
        if (isCreated) {
            isCreated = false
            destroyNative()
        }
    }

    private external fun destroyNative()

    /**
     * Represents image format type.
     */
    @Suppress("unused")
    public enum class BitmapFormat {
        /**
         * 8 bits per color channel, unsigned integer.
         */
        RGBA_8,
        /**
         * 16 bits per color channel, unsigned integer.
         */
        RGBA_16,
        /**
         * 16 bits per color channel, floating point.
         */
        RGBA_F16,
        /**
         * 32 bits per color channel, floating point.
         */
        RGBA_F32
    }

    /**
     * Format type of the image.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val format: BitmapFormat
        get() {
            if (!isCreated) throw IllegalStateException("Image not created!")
            return BitmapFormat.values()[getFormatNative()]
        }

    private external fun getFormatNative(): Int

    /**
     * Format bits per channel.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val formatBitsPerChannel: Byte
        get() {
            if (!isCreated) throw IllegalStateException("Image not created!")
            return getFormatBPCNative()
        }

    private external fun getFormatBPCNative(): Byte

    /**
     * Format bytes in a pixel.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val formatBytesInPixel: Int get() = formatBitsPerChannel / 2

    /**
     * Image height in pixels.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val height: Int get() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        return getHeightNative()
    }

    private external fun getHeightNative(): Int

    /**
     * Image bits per channel.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val imageBitsPerChannel: Byte
        get() {
            if (!isCreated) throw IllegalStateException("Image not created!")
            return getImageBPCNative()
        }

    private external fun getImageBPCNative(): Byte

    /**
     * Image color space type.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val imageColorSpace: ColorSpace
        get() {
            if (!isCreated) throw IllegalStateException("Image not created!")
            return ColorSpace.values()[getImageColorSpaceNative()]
        }

    private external fun getImageColorSpaceNative(): Int

    /**
     * Gets pixel bytes.
     *
     * @param buf - An array that receives pixels bytes.
     * @param offset - An offset in pixels array.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun getPixels(buf: ByteArray, offset: Long): Int {
        if (!isCreated) throw IllegalStateException("Image not created!")
        return getPixelsNative(buf, offset)
    }

    private external fun getPixelsNative(buf: ByteArray, offset: Long): Int

    /**
     * Image memory size in bytes.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val size: Long get() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        return getSizeNative()
    }

    private external fun getSizeNative(): Long

    /**
     * Image width in pixels.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public val width: Int get() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        return getWidthNative()
    }

    private external fun getWidthNative(): Int

    /**
     * Mirrors this image on x axis.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun mirrorX() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        mirrorXNative()
    }

    private external fun mirrorXNative()

    /**
     * Mirrors this image on y axis.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun mirrorY() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        mirrorYNative()
    }

    private external fun mirrorYNative()

    /**
     * Destroys and then creates this image.
     */
    public fun recreate(
        width: Int,
        height: Int,
        format: BitmapFormat = this.format): Image {
        destroy()
        return create(width, height, format)
    }

    /**
     * Removes ICC profile.
     *
     * @param context - Android context used to access assets resources.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun removeICC(context: Context) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        removeICCNative(context.assets)
    }

    private external fun removeICCNative(assets: AssetManager)

    /**
     * Resets this image with its current width, height and format.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun reset() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        resetNative(width, height, format.ordinal)
    }

    private external fun resetNative(width: Int, height: Int, format: Int)

    /**
     * Resizes this image.
     *
     * @param newWidth - New width.
     * @param newHeight - New height.
     * @param algorithm - Algorithm used for resizing.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun resize(newWidth: Int, newHeight: Int, algorithm: ResizeAlgorithm) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        resizeNative(newWidth, newHeight, algorithm.ordinal)
    }

    private external fun resizeNative(newWidth: Int, newHeight: Int, algorithm: Int)

    /**
     * Rotates image left.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun rotateLeft() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        rotateLeftNative()
    }

    private external fun rotateLeftNative()

    /**
     * Rotates image right.
     *
     * @exception IllegalStateException If this image is not created.
     */
    public fun rotateRight() {
        if (!isCreated) throw IllegalStateException("Image not created!")
        rotateRightNative()
    }

    private external fun rotateRightNative()

    /**
     * Sets pixel color
     *
     * @param value - Value of the pixel.
     * @param x - X coordinate of the pixel.
     * @param y - Y coordinate of the pixel.
     *
     * @exception IllegalStateException If this image is not created or x and y not inside width and height.
     */
    public fun setPixel(value: Int, x: Int, y: Int) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw IllegalStateException("Illegal arguments, x: $x, y: $y.")
        setPixelNative(value, x, y)
    }

    private external fun setPixelNative(value: Int, x: Int, y: Int)

    /**
     * Sets pixel color
     *
     * @param value - Value of the pixel.
     * @param x - X coordinate of the pixel.
     * @param y - Y coordinate of the pixel.
     *
     * @exception IllegalStateException If this image is not created or x and y not inside width and height.
     */
    public fun setPixel(value: Long, x: Int, y: Int) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw IllegalStateException("Illegal arguments, x: $x, y: $y.")
        setPixelNative(value, x, y)
    }

    private external fun setPixelNative(value: Long, x: Int, y: Int)

    /**
     * Sets image pixels.
     * Data in [pixels] array should be in format that is contained in [format].
     *
     * @param pixels - Pixels to be set.
     * @param format - Pixel type.
     * @param w - Width in pixels to be set.
     * @param h - Height in pixels to be set.
     * @param x - X offset in pixels in the image.
     * @param y - Y offset in pixels in the image.
     *
     * @exception IllegalStateException If this image is not created or {w, h}, {x, y} are out of bounds.
     */
    public fun setPixels(
        pixels: ByteArray,
        format: BitmapFormat,
        w: Int, h: Int, x: Int, y: Int) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        if (w < 0 || h < 0 || x < 0 || y < 0 || x >= width || y >= height)
            throw IllegalStateException("Illegal arguments, w: $w, h: $h, x: $x, y: $y.")
        setPixelsNative(pixels, format.ordinal, w, h, x, y)
    }

    private external fun setPixelsNative(
        src: ByteArray, format: Int,
        w: Int, h: Int, x: Int, y: Int)

    /**
     * Writes all pixels from [bitmap] to this image.
     *
     * @param context - Android context used to access assets resources.
     * @param removeICC - Remove bitmap ICC profile.
     *
     * @exception IllegalStateException If this image is not created or bitmap size is greater than 16 MP.
     * @exception IllegalStateException If bitmap config is not ARGB_8888 or RGBA_F16.
     */
    @Throws(DecoderException::class)
    public fun writeBitmap(context: Context, bitmap: Bitmap, removeICC: Boolean) {
        if (!isCreated) throw IllegalStateException("Image not created!")
        if (bitmap.width * bitmap.height > 1024 * 1024 * 16)
            throw IllegalStateException("Bitmap width and height can't be greater than 16.777216 MP!")
        if (bitmap.config != Bitmap.Config.ARGB_8888 && bitmap.config != Bitmap.Config.RGBA_F16)
            throw IllegalStateException(
                "Bitmap config ${bitmap.config?.name} not supported, use ARGB_8888 or RGBA_F16.")
        writeBitmapNative(context.assets, bitmap, removeICC)
    }

    private external fun writeBitmapNative(assets: AssetManager, bitmap: Bitmap, removeICC: Boolean)

    public companion object {
        /**
         * Boilerplate Parcelable.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            public override fun createFromParcel(parcel: Parcel): Image =
                Image(pointerNative = parcel.readLong())

            /**
             * Boilerplate Parcelable.
             */
            public override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }

    /**
     * Represents algorithms used to resample images.
     *
     * By resize, image is downscaled or upscaled.
     */
    public enum class ResizeAlgorithm {
        AVIR,
        LANCIR
    }

    /**
     * Boilerplate Parcelable.
     */
    public override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(pointerNative)
    }
}

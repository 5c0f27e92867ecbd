package com.draviren.imagelib

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.io.Closeable

/**
 * A value type that represents animation with several frames.
 */
@Suppress("unused")
public class ImageSequence(private val allFrames: Array<Frame>) : Closeable, Parcelable {
    /**
     * A value that indicates if this animation is created.
     */
    public var isCreated: Boolean = true
        private set

    private constructor(allFrames: Array<Frame>, isCreated: Boolean) : this(allFrames) {
        this.isCreated = isCreated
    }

    /**
     * Called to destroy all internal images.
     *
     * @see Image.destroy
     */
    public override fun close() {
        if (isCreated) {
            isCreated = false
            allFrames.forEach { it.image.destroy() }
        }
    }

    /**
     * Boilerplate Parcelable.
     */
    public override fun describeContents(): Int = 0

    /**
     * Frames of this animation contained by [Frame].
     *
     * @exception IllegalStateException If this image sequence is not created.
     */
    public val frames: Array<Frame> get() {
        if (!isCreated) throw IllegalStateException("Animation is destroyed!")
        return allFrames
    }

    /**
     * Count of the frames.
     */
    public val framesCount: Int get() = allFrames.size

    public companion object {
        /**
         * Boilerplate Parcelable.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<ImageSequence> = object : Parcelable.Creator<ImageSequence> {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            public override fun createFromParcel(parcel: Parcel): ImageSequence {
                val frames = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    parcel.readArray(Frame::class.java.classLoader, Frame::class.java) as Array<Frame>
                 else
                    // The untyped read returns Object[], so elements are cast one by one
                    parcel.readArray(Frame::class.java.classLoader)!!.map { it as Frame }.toTypedArray()
                return ImageSequence(allFrames = frames, isCreated = parcel.readInt() == 1)
            }

            /**
             * Boilerplate Parcelable.
             */
            public override fun newArray(size: Int): Array<ImageSequence?> = arrayOfNulls(size)
        }
    }

    /**
     * Boilerplate Parcelable.
     */
    public override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeArray(allFrames)
        out.writeInt(if (isCreated) 1 else 0)
    }
}

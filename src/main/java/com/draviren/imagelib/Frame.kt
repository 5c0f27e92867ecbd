package com.draviren.imagelib

import android.os.Parcel
import android.os.Parcelable

/**
 * A value type that represents single frame of an [ImageSequence].
 */
public data class Frame(
    /**
     * The image of the frame.
     */
    public val image: Image,
    /**
     * Duration of this frame.
     */
    public val duration: Int) : Parcelable {
    public override fun describeContents(): Int = 0

    public override fun writeToParcel(out: Parcel, flags: Int) {
        image.writeToParcel(out, flags)
        out.writeInt(duration)
    }

    public companion object {
        /**
         * Boilerplate Parcelable.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<Frame> = object : Parcelable.Creator<Frame> {
            public override fun createFromParcel(parcel: Parcel): Frame {
                return Frame(Image.CREATOR.createFromParcel(parcel), parcel.readInt())
            }

            /**
             * Boilerplate Parcelable.
             */
            public override fun newArray(size: Int): Array<Frame?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one crop-and-transform setup under a final cropId, while padding, flips, rotation and
 * background-removal settings stay mutable. Equality and hashing cover all twelve fields.
 * writeToParcel writes them in declaration order, with booleans as 0 or 1 ints. The CREATOR built
 * from ParcelCreator is the read side.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import kotlin.jvm.internal.Intrinsics;

public final class CropData implements Parcelable {

    /**
     * Final, unlike the other fields, so the key that ConversionPlan.findCrop and putCrop match on
     * stays fixed while the crop is stored.
     */
    public final int cropId;
    public int leftPaddingPx;
    public int topPaddingPx;
    public int rightPaddingPx;
    public int bottomPaddingPx;
    public boolean flipHorizontally;
    public boolean flipVertically;
    public int rotation;
    public float removeBackgroundStrength;
    public boolean removeBackground;
    public boolean saveRatioToFollowing;
    public boolean applyToFollowing;

    public static final Creator<CropData> CREATOR = new ParcelCreator(15);

    /**
     * There are no null checks because every parameter is a primitive.
     */
    public CropData(int cropId, int leftPaddingPx, int topPaddingPx, int rightPaddingPx, int bottomPaddingPx, boolean flipHorizontally, boolean flipVertically, int rotation, float removeBackgroundStrength, boolean removeBackground, boolean saveRatioToFollowing, boolean applyToFollowing) {
        this.cropId = cropId;
        this.leftPaddingPx = leftPaddingPx;
        this.topPaddingPx = topPaddingPx;
        this.rightPaddingPx = rightPaddingPx;
        this.bottomPaddingPx = bottomPaddingPx;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.rotation = rotation;
        this.removeBackgroundStrength = removeBackgroundStrength;
        this.removeBackground = removeBackground;
        this.saveRatioToFollowing = saveRatioToFollowing;
        this.applyToFollowing = applyToFollowing;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CropData)) {
            return false;
        } else {
            CropData that = (CropData) other;
            if (cropId != that.cropId) {
                return false;
            } else if (leftPaddingPx != that.leftPaddingPx) {
                return false;
            } else if (topPaddingPx != that.topPaddingPx) {
                return false;
            } else if (rightPaddingPx != that.rightPaddingPx) {
                return false;
            } else if (bottomPaddingPx != that.bottomPaddingPx) {
                return false;
            } else if (flipHorizontally != that.flipHorizontally) {
                return false;
            } else if (flipVertically != that.flipVertically) {
                return false;
            } else if (rotation != that.rotation) {
                // Float.compare makes NaN equal to itself and makes 0.0f differ from -0.0f, which
                // matches the Float.hashCode term in hashCode.
                return false;
            } else if (Float.compare(removeBackgroundStrength, that.removeBackgroundStrength) != 0) {
                return false;
            } else if (removeBackground != that.removeBackground) {
                return false;
            } else if (saveRatioToFollowing != that.saveRatioToFollowing) {
                return false;
            } else return applyToFollowing == that.applyToFollowing;
        }
    }

    @Override
    public final int hashCode() {
        // The same fold with a multiplier of 31 as in ConversionData. With every field zero or
        // false the result is 0, and setting only applyToFollowing to true gives 1.
        return ((((((((((Integer.hashCode(cropId) * 31 + Integer.hashCode(leftPaddingPx)) * 31 + Integer.hashCode(topPaddingPx)) * 31 + Integer.hashCode(rightPaddingPx)) * 31 + Integer.hashCode(bottomPaddingPx)) * 31 + (flipHorizontally ? 1 : 0)) * 31 + (flipVertically ? 1 : 0)) * 31 + Integer.hashCode(rotation)) * 31 + Float.hashCode(removeBackgroundStrength)) * 31 + (removeBackground ? 1 : 0)) * 31 + (saveRatioToFollowing ? 1 : 0)) * 31 + (applyToFollowing ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "CropData(id=" + cropId + ", leftPaddingPx=" + leftPaddingPx + ", topPaddingPx=" + topPaddingPx + ", rightPaddingPx=" + rightPaddingPx + ", bottomPaddingPx=" + bottomPaddingPx + ", flipHorizontally=" + flipHorizontally + ", flipVertically=" + flipVertically + ", rotation=" + rotation + ", removeBackgroundStrength=" + removeBackgroundStrength + ", removeBackground=" + removeBackground + ", saveRatioToFollowing=" + saveRatioToFollowing + ", applyToFollowing=" + applyToFollowing + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Fields are written in exactly this order. A reader must take them back in the same order
        // and types, including the float removeBackgroundStrength, which sits between the int
        // rotation and the boolean ints.
        out.writeInt(cropId);
        out.writeInt(leftPaddingPx);
        out.writeInt(topPaddingPx);
        out.writeInt(rightPaddingPx);
        out.writeInt(bottomPaddingPx);
        // Booleans go out as ints, 1 for true and 0 for false.
        out.writeInt(flipHorizontally ? 1 : 0);
        out.writeInt(flipVertically ? 1 : 0);
        out.writeInt(rotation);
        out.writeFloat(removeBackgroundStrength);
        out.writeInt(removeBackground ? 1 : 0);
        out.writeInt(saveRatioToFollowing ? 1 : 0);
        out.writeInt(applyToFollowing ? 1 : 0);
    }
}

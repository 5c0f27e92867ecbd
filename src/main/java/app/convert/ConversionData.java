/*
 * Holds the target settings for one conversion, keyed by conversionId, and moves them through
 * Android Parcels. Equality and hashing cover every field, so two instances with the same id still
 * differ if any other setting differs. writeToParcel writes the fields in declaration order, with
 * enums as their constant names and booleans as 0 or 1 ints. The CREATOR built from ParcelCreator
 * is the read side.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

public final class ConversionData implements Parcelable {
    public int conversionId;
    public int destinationWidth;
    public int destinationHeight;
    public ImageFormat destinationFormat;
    public BitDepth destinationDepth;
    public ColorSpace destinationCS;
    public float destinationLevel;
    public boolean animToSequence;
    public boolean isLossless;
    public boolean applyToFollowing;

    public static final Creator<ConversionData> CREATOR = new ParcelCreator(14);

    public ConversionData(int conversionId, int destinationWidth, int destinationHeight, ImageFormat destinationFormat, BitDepth destinationDepth, ColorSpace destinationCS, float destinationLevel, boolean animToSequence, boolean isLossless, boolean applyToFollowing) {
        // The three enum settings must be non-null. hashCode and writeToParcel call methods on
        // them without checks, so a null is rejected here at construction rather than failing
        // later.
        Intrinsics.checkNotNullParameter(destinationFormat, "destinationFormat");
        Intrinsics.checkNotNullParameter(destinationDepth, "destinationDepth");
        Intrinsics.checkNotNullParameter(destinationCS, "destinationCS");
        this.conversionId = conversionId;
        this.destinationWidth = destinationWidth;
        this.destinationHeight = destinationHeight;
        this.destinationFormat = destinationFormat;
        this.destinationDepth = destinationDepth;
        this.destinationCS = destinationCS;
        this.destinationLevel = destinationLevel;
        this.animToSequence = animToSequence;
        this.isLossless = isLossless;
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
        } else if (!(other instanceof ConversionData)) {
            return false;
        } else {
            ConversionData that = (ConversionData) other;
            if (conversionId != that.conversionId) {
                return false;
            } else if (destinationWidth != that.destinationWidth) {
                return false;
            } else if (destinationHeight != that.destinationHeight) {
                return false;
            } else if (destinationFormat != that.destinationFormat) {
                return false;
            } else if (destinationDepth != that.destinationDepth) {
                return false;
            } else if (destinationCS != that.destinationCS) {
                return false;
            } else if (Float.compare(destinationLevel, that.destinationLevel) != 0) {
                return false;
            } else if (animToSequence != that.animToSequence) {
                return false;
            } else if (isLossless != that.isLossless) {
                return false;
            } else return applyToFollowing == that.applyToFollowing;
        }
    }

    @Override
    public final int hashCode() {
        // Folds all ten fields in the same order as equals, multiplying by 31 at each step; int
        // overflow wraps and does no harm here. Booleans add 1 or 0, so two objects that differ
        // only in applyToFollowing have hashes exactly 1 apart.
        return ((((((((Integer.hashCode(conversionId) * 31 + Integer.hashCode(destinationWidth)) * 31 + Integer.hashCode(destinationHeight)) * 31 + destinationFormat.hashCode()) * 31 + destinationDepth.hashCode()) * 31 + destinationCS.hashCode()) * 31 + Float.hashCode(destinationLevel)) * 31 + (animToSequence ? 1 : 0)) * 31 + (isLossless ? 1 : 0)) * 31 + (applyToFollowing ? 1 : 0);
    }

    @Override
    public final String toString() {
        // conversionId is printed under the label "id", not under its field name.
        return "ConversionData(id=" + conversionId + ", destinationWidth=" + destinationWidth + ", destinationHeight=" + destinationHeight + ", destinationFormat=" + destinationFormat + ", destinationDepth=" + destinationDepth + ", destinationCS=" + destinationCS + ", destinationLevel=" + destinationLevel + ", animToSequence=" + animToSequence + ", isLossless=" + isLossless + ", applyToFollowing=" + applyToFollowing + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(conversionId);
        out.writeInt(destinationWidth);
        out.writeInt(destinationHeight);
        // Enums are written as name() strings rather than ordinals, so what is written depends on
        // the constant names.
        out.writeString(destinationFormat.name());
        out.writeString(destinationDepth.name());
        out.writeString(destinationCS.name());
        out.writeFloat(destinationLevel);
        // Booleans are written as full ints, 1 for true and 0 for false, rather than with
        // writeBoolean.
        out.writeInt(animToSequence ? 1 : 0);
        out.writeInt(isLossless ? 1 : 0);
        out.writeInt(applyToFollowing ? 1 : 0);
    }
}

/*
 * Collects the conversion and crop settings for a batch, each found by its id, plus a version
 * number. Lookups scan a list in order and return the first match or null. putCrop relies on that
 * lookup to replace the crop stored under an id. writeToParcel writes the conversions, then the
 * crops, each preceded by its count, then version.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ConversionPlan implements Parcelable {

    /**
     * These are raw lists, and their elements are cast to ConversionData or CropData when used.
     * Any other element type fails with ClassCastException in the lookups and in writeToParcel.
     */
    public final ArrayList conversionData;
    public final ArrayList cropData;
    public int version;

    public static final Creator<ConversionPlan> CREATOR = new ParcelCreator(13);

    public ConversionPlan(ArrayList conversionData, ArrayList cropData, int version) {
        Intrinsics.checkNotNullParameter(conversionData, "conversionData");
        Intrinsics.checkNotNullParameter(cropData, "cropData");
        this.conversionData = conversionData;
        this.cropData = cropData;
        this.version = version;
    }


    /**
     * Linear scan. With duplicate ids the earliest entry wins, and an id that is absent returns
     * null.
     */
    public final ConversionData findConversion(int id) {
        for (ConversionData conversionData : (ArrayList<ConversionData>) this.conversionData) {
            if (id == conversionData.conversionId) {
                return conversionData;
            }
        }
        return null;
    }

    public final CropData findCrop(int id) {
        for (CropData cropData : (ArrayList<CropData>) this.cropData) {
            if (id == cropData.cropId) {
                return cropData;
            }
        }
        return null;
    }

    /** Stores the crop in place of the one kept under its id, if any. */
    public final void putCrop(CropData crop) {
        // The old crop is removed and the new one appended, so a replacement moves to the end of
        // the list instead of keeping its place. For example, ids [1,2,3] with a new crop 1 become
        // [2,3,1].
        CropData old = findCrop(crop.cropId);
        if (old != null) {
            // remove(Object) matches by CropData.equals, a field-by-field comparison. The first
            // equal element is old itself, since no earlier element shares its id.
            this.cropData.remove(old);
        }
        this.cropData.add(crop);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        ArrayList items = this.conversionData;
        // The count comes first so that a reader knows how many ConversionData records follow.
        out.writeInt(items.size());
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ((ConversionData) iterator.next()).writeToParcel(out, flags);
        }

        items = this.cropData;
        out.writeInt(items.size());
        iterator = items.iterator();
        while (iterator.hasNext()) {
            ((CropData) iterator.next()).writeToParcel(out, flags);
        }

        out.writeInt(this.version);
    }
}

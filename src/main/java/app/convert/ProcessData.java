/*
 * Bundles one file with its optional crop and conversion settings and a progress value. The file
 * item is required, while crop and conversion may be null; equals, hashCode and writeToParcel each
 * handle the null case. writeToParcel nests each part's own parcel output, puts each optional part
 * behind a 0 or 1 presence flag, and ends with progress.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessData implements Parcelable {
    public final FileItem fileItem;
    public final CropData cropData;
    public final ConversionData conversionData;
    /**
     * Mutable and part of equals and hashCode, so updating progress changes both results.
     */
    public int progress;

    public static final Creator<ProcessData> CREATOR = new ParcelCreator(18);

    public ProcessData(FileItem fileItem, CropData cropData, ConversionData conversionData, int progress) {
        Intrinsics.checkNotNullParameter(fileItem, "fileItem");
        this.fileItem = fileItem;
        // cropData and conversionData are not checked here and may be null.
        this.cropData = cropData;
        this.conversionData = conversionData;
        this.progress = progress;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ProcessData)) {
            return false;
        } else {
            ProcessData that = (ProcessData) other;
            // Intrinsics.areEqual treats two nulls as equal, so two entries that both lack a crop
            // match on that field.
            if (!Intrinsics.areEqual(this.fileItem, that.fileItem)) {
                return false;
            } else if (!Intrinsics.areEqual(this.cropData, that.cropData)) {
                return false;
            } else if (!Intrinsics.areEqual(this.conversionData, that.conversionData)) {
                return false;
            } else return this.progress == that.progress;
        }
    }

    @Override
    public final int hashCode() {
        int conversionHash = 0;
        int result = this.fileItem.hashCode() * 31;
        CropData cropData = this.cropData;
        // A null part adds 0 to the hash.
        result = (result + (cropData == null ? 0 : cropData.hashCode())) * 31;
        ConversionData conversionData = this.conversionData;
        if (conversionData != null) {
            conversionHash = conversionData.hashCode();
        }

        return (result + conversionHash) * 31 + Integer.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return "ProcessData(fileItem=" + this.fileItem + ", cropData=" + this.cropData + ", conversionData=" + this.conversionData + ", progress=" + this.progress + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Each part is written inline by its own writeToParcel. The stream is the FileItem fields,
        // then a flag and the CropData, then a flag and the ConversionData, then progress.
        this.fileItem.writeToParcel(out, flags);
        CropData cropData = this.cropData;
        if (cropData == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            cropData.writeToParcel(out, flags);
        }

        ConversionData conversionData = this.conversionData;
        if (conversionData == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            conversionData.writeToParcel(out, flags);
        }

        out.writeInt(this.progress);
    }
}

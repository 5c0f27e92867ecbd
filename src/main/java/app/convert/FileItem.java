/*
 * Describes one input file: its source Uri, title, size, image header values, optional thumbnail,
 * format, load state and error text. The load state is an int holding a Loading ordinal plus one.
 * It is checked through Loading.of when the item is constructed, and again whenever the item is
 * printed or parcelled. A short constructor builds a failed entry with no image data, and the full
 * constructor takes every field. writeToParcel flattens all fields, marking a missing color space
 * with a 0 flag.
 */
package app.convert;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import com.draviren.imagelib.convert.ColorSpace;

import kotlin.jvm.internal.Intrinsics;

import app.state.CropTypeMapper;

import app.imageconvert.task.TranscodeFormat;

public final class FileItem implements Parcelable {
    public final Uri uri;
    public final String title;
    public final long size;
    public final int width;
    public final int height;
    public final byte depth;
    public final ColorSpace colorSpace;
    /**
     * Mutable and nullable, and it takes part in equals and hashCode. Changing it after the item
     * is put in a hashed collection therefore changes the item's hash.
     */
    public Bitmap thumb;
    public final TranscodeFormat format;
    /**
     * Public and mutable, so a value assigned after construction skips the constructor's check.
     * toString and writeToParcel pass it through Loading.of again, which throws on a value it
     * rejects.
     */
    public int loading;
    public String errorMessage;


    public static final Parcelable.Creator<FileItem> CREATOR = new ParcelCreator(16);

    /**
     * What loading holds, stored as ordinal + 1 (0 stands for null): LOADED once the thumbnail is
     * made, LOADING after the header is read, FAILED for a file that could not be read.
     */
    public enum Loading {
        LOADED,
        LOADING,
        FAILED;

        /** The constant of a stored value; 0 (null) throws NullPointerException. */
        public static Loading of(int value) {
            return values()[CropTypeMapper.ordinal(value)];
        }
    }

    /**
     * A file that could not be read: no image data, and the reason in errorMessage.
     */
    public FileItem(Uri uri, String title, long size, String errorMessage) {
        // FAILED.ordinal() + 1 is 3, the stored form of FAILED. Width, height and depth are 0,
        // color space and thumbnail are null, and format is UNKNOWN.
        this(uri, title, size, 0, 0, (byte) 0, null, null, TranscodeFormat.UNKNOWN, Loading.FAILED.ordinal() + 1, errorMessage);
    }

    public FileItem(Uri uri, String title, long size, int width, int height, byte depth, ColorSpace colorSpace, Bitmap thumb, TranscodeFormat format, int loading, String errorMessage) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(format, "format");
        // Called only for its check, and the result is discarded. A value that Loading.of rejects
        // stops construction before any field is assigned.
        Loading.of(loading);
        this.uri = uri;
        this.title = title;
        this.size = size;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colorSpace = colorSpace;
        this.thumb = thumb;
        this.format = format;
        this.loading = loading;
        this.errorMessage = errorMessage;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileItem)) {
            return false;
        } else {
            FileItem that = (FileItem) other;
            if (!Intrinsics.areEqual(this.uri, that.uri)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (this.size != that.size) {
                return false;
            } else if (this.width != that.width) {
                return false;
            } else if (this.height != that.height) {
                return false;
            } else if (this.depth != that.depth) {
                return false;
            } else if (this.colorSpace != that.colorSpace) {
                return false;
            } else if (!Intrinsics.areEqual(this.thumb, that.thumb)) {
                return false;
            } else if (this.format != that.format) {
                return false;
            } else if (this.loading != that.loading) {
                return false;
            } else return Intrinsics.areEqual(this.errorMessage, that.errorMessage);
        }
    }

    @Override
    public final int hashCode() {
        int errorHash = 0;
        int result = (((((uri.hashCode() * 31 + title.hashCode()) * 31 + Long.hashCode(size)) * 31 + Integer.hashCode(width)) * 31 + Integer.hashCode(height)) * 31 + Byte.hashCode(depth)) * 31;
        ColorSpace colorSpace = this.colorSpace;
        result = (result + (colorSpace == null ? 0 : colorSpace.hashCode())) * 31;
        Bitmap thumb = this.thumb;
        // The load state enters the hash through CropTypeMapper.hashOf rather than
        // Integer.hashCode.
        result = (((result + (thumb == null ? 0 : thumb.hashCode())) * 31 + format.hashCode()) * 31 + CropTypeMapper.hashOf(loading)) * 31;
        String errorMessage = this.errorMessage;
        if (errorMessage != null) {
            errorHash = errorMessage.hashCode();
        }
        return result + errorHash;
    }

    @Override
    public final String toString() {
        return "FileItem(uri=" + uri + ", title=" + title + ", size=" + size + ", width=" + width + ", height=" + height + ", depth=" + depth + ", cs=" + colorSpace + ", thumb=" + thumb + ", format=" + format + ", loading=" + Loading.of(loading) + ", errMsg=" + errorMessage + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeParcelable(uri, flags);
        out.writeString(title);
        out.writeLong(size);
        out.writeInt(width);
        out.writeInt(height);
        out.writeByte(depth);
        ColorSpace colorSpace = this.colorSpace;
        // A presence flag comes before the color space: a lone 0 for null, or 1 followed by the
        // constant name.
        if (colorSpace == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(colorSpace.name());
        }

        out.writeParcelable(thumb, flags);
        // The format writes its own fields inline in this stream, through its writeToParcel.
        format.writeToParcel(out, flags);
        // The load state is written as the Loading constant's name, not as the stored int.
        out.writeString(Loading.of(loading).name());
        out.writeString(errorMessage);
    }
}

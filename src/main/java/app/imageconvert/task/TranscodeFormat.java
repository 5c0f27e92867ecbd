/*
 * Image formats a transcoder can open, with UNKNOWN as a catch-all; each constant is written to a
 * Parcel as its name string, so renaming a constant changes parcel contents.
 */
package app.imageconvert.task;

import android.os.Parcel;
import android.os.Parcelable;

public enum TranscodeFormat implements Parcelable {
    JPEG,
    PNG,
    GIF,
    WEBP,
    BMP,
    AVIF,
    JXL,
    HEIF,
    UNKNOWN;

    public static final Creator<TranscodeFormat> CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }

    private TranscodeFormat() {}

    static {
        CREATOR = new androidx.activity.result.ParcelCreator(12);
    }
}

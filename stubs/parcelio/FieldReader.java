// Stand-in for the Google Play services safe-parcel field reader that the Mobile Ads parcel
// creators (androidx.activity.result.ParcelCreator cases 19 and up) call; no job runs them.
package parcelio;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Each method returns a fixed 0, false or null without reading the parcel, and checkEnd never
 * throws, unlike the Play services safe-parcel reader, which reads each field and checks where the
 * parcel ends.
 */
public final class FieldReader {

    private FieldReader() {
    }

    public static int readHeader(Parcel parcel) {
        return 0;
    }

    public static void checkEnd(Parcel parcel, int end) {
    }

    public static void skipField(Parcel parcel, int header) {
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return false;
    }

    public static int readInt(Parcel parcel, int header) {
        return 0;
    }

    public static long readLong(Parcel parcel, int header) {
        return 0;
    }

    public static String readString(Parcel parcel, int header) {
        return null;
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        return null;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        return null;
    }

    public static ArrayList readStringList(Parcel parcel, int header) {
        return null;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return null;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return null;
    }
}

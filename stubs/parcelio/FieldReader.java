// Stand-in for the Google Play services safe-parcel field reader that the Mobile Ads parcel
// creators (androidx.activity.result.a_2 cases 19 and up) call. Reads the tagged layout: a field
// header holds the id in its low 16 bits and the payload size in its high 16 bits, or 0xFFFF
// there with the size in the next int.
package parcelio;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FieldReader {

    private FieldReader() {
    }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : (header >>> 16);
    }

    public static int readHeader(Parcel parcel) {
        int size = size(parcel, parcel.readInt());
        return parcel.dataPosition() + size;
    }

    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    public static void skipField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readLong();
    }

    private static int start(Parcel parcel, int header) {
        int size = size(parcel, header);
        return size == 0 ? -1 : parcel.dataPosition() + size;
    }

    public static String readString(Parcel parcel, int header) {
        int end = start(parcel, header);
        if (end < 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        int end = start(parcel, header);
        if (end < 0) return null;
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(end);
        return value;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int end = start(parcel, header);
        if (end < 0) return null;
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(end);
        return value;
    }

    public static ArrayList readStringList(Parcel parcel, int header) {
        int end = start(parcel, header);
        if (end < 0) return null;
        ArrayList value = parcel.createStringArrayList();
        parcel.setDataPosition(end);
        return value;
    }

    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int end = start(parcel, header);
        if (end < 0) return null;
        Parcelable value = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int end = start(parcel, header);
        if (end < 0) return null;
        Object[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(end);
        return value;
    }
}

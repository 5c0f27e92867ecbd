// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class StringPairParcel implements Parcelable {

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new a_2(21);

    public final String first;
    public final String second;

    public StringPairParcel(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("read only");
    }
}

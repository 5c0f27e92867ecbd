// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; no job runs it.
package parcels;

import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class StringPairParcel {

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new a_2(21);

    public StringPairParcel(String first, String second) {
    }
}

// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

import android.os.Parcelable;
import androidx.activity.result.ParcelCreator;

public final class StringPairParcel {

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new ParcelCreator(21);

    public StringPairParcel(String first, String second) {
    }
}

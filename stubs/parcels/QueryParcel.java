// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

import android.os.Parcelable;
import androidx.activity.result.ParcelCreator;

public final class QueryParcel {

    public static final Parcelable.Creator<QueryParcel> CREATOR = new ParcelCreator(26);

    public QueryParcel(String query) {
    }
}

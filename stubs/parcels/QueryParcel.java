// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; no job runs it.
package parcels;

import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class QueryParcel {

    public static final Parcelable.Creator<QueryParcel> CREATOR = new a_2(26);

    public QueryParcel(String query) {
    }
}

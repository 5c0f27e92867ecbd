// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class QueryParcel implements Parcelable {

    public static final Parcelable.Creator<QueryParcel> CREATOR = new a_2(26);

    public final String query;

    public QueryParcel(String query) {
        this.query = query;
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

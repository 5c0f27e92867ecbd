// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; no job runs it.
package parcels;

import android.os.IBinder;
import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class ErrorParcel {

    public static final Parcelable.Creator<ErrorParcel> CREATOR = new a_2(24);

    public ErrorParcel(int code, String message, String domain, ErrorParcel cause, IBinder binder) {
    }
}

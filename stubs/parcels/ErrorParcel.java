// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

import android.os.IBinder;
import android.os.Parcelable;
import androidx.activity.result.ParcelCreator;

public final class ErrorParcel {

    public static final Parcelable.Creator<ErrorParcel> CREATOR = new ParcelCreator(24);

    public ErrorParcel(int code, String message, String domain, ErrorParcel cause, IBinder binder) {
    }
}

// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class ErrorParcel implements Parcelable {

    public static final Parcelable.Creator<ErrorParcel> CREATOR = new a_2(24);

    public final int code;
    public final String message;
    public final String domain;
    public final ErrorParcel cause;
    public final IBinder binder;

    public ErrorParcel(int code, String message, String domain, ErrorParcel cause, IBinder binder) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
        this.binder = binder;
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

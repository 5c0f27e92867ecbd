// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package options;

import android.os.IBinder;

public final class DualBinderOptions {

    public final boolean flag;
    public final IBinder binder;
    public final IBinder secondBinder;

    public DualBinderOptions(boolean flag, IBinder binder, IBinder secondBinder) {
        this.flag = flag;
        this.binder = binder;
        this.secondBinder = secondBinder;
    }
}

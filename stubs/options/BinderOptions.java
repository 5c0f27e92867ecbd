// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package options;

import android.os.IBinder;

public final class BinderOptions {

    public final boolean flag;
    public final IBinder binder;

    public BinderOptions(boolean flag, IBinder binder) {
        this.flag = flag;
        this.binder = binder;
    }
}

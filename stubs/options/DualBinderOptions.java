// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package options;

import android.os.IBinder;

public final class DualBinderOptions {

    public DualBinderOptions(boolean flag, IBinder binder, IBinder secondBinder) {
    }
}

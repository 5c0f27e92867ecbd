// Stand-in for a Google Play services client internal referenced by app/ads/ConnectionClient; no job runs it.
package gmsclient;

import android.content.Context;
import android.os.Looper;

public abstract class ServiceClient {
    public ServiceClient(Context context, Looper looper, int method, ConnectionCallbacks connected, ConnectionFailedCallback failed) {
    }
}

/*
 * Abstract base that passes its context, looper, method value and success and failure callbacks
 * straight to ServiceClient's constructor.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;

import gmsclient.ConnectionCallbacks;
import gmsclient.ConnectionFailedCallback;
import gmsclient.ServiceClient;

public abstract class ConnectionClient extends ServiceClient {
    public ConnectionClient(Context context, Looper looper, int method, ConnectionCallbacks successCb, ConnectionFailedCallback failCb) {
        super(context, looper, method, successCb, failCb);
    }
}

// Stand-in for a Google Mobile Ads internal: the ads service that the settings manager starts. It has
// no adapters to start, so start-up completes at once.
package u3;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.vl;

public final class b1_2 {
    private h2_2 initializationCallback;
    private vl adapterCreator;
    private v2_2 requestConfiguration;

    /** Sets the callback told when start-up completes. */
    public void q1(h2_2 callback) throws RemoteException {
        initializationCallback = callback;
    }

    /** Sets the creator of mediation adapters. */
    public void y0(vl creator) throws RemoteException {
        adapterCreator = creator;
    }

    /** Sets the request configuration. */
    public void b2(v2_2 configuration) throws RemoteException {
        requestConfiguration = configuration;
    }

    void initialize() {
        if (initializationCallback != null) {
            initializationCallback.onInitialized();
        }
    }
}

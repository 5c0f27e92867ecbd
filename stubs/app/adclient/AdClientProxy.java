// Stand-in for a Google Mobile Ads internal: the client of one interstitial ad, which reports the
// ad's full-screen events to the content callback set on it.
package app.adclient;

import android.os.RemoteException;

public final class AdClientProxy {
    private ContentCallbackAdapter contentCallback;

    public void setContentCallback(ContentCallbackAdapter contentCallback) throws RemoteException {
        this.contentCallback = contentCallback;
    }

    /** The ad was shown and closed again at once. */
    public void show() {
        if (contentCallback != null) {
            contentCallback.onShown();
            contentCallback.onDismissed();
        }
    }
}

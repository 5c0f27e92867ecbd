// Stand-in for a Google Mobile Ads internal: hands an ad client's events to the app's
// FullScreenContentCallback (ScreenContentCallback).
package app.adclient;

import app.ads.ScreenContentCallback;

public final class ContentCallbackAdapter {
    private final ScreenContentCallback callback;

    public ContentCallbackAdapter(ScreenContentCallback callback) {
        this.callback = callback;
    }

    public void onShown() {
        callback.onShown();
    }

    public void onDismissed() {
        callback.onDismissed();
    }
}

// Stand-in for Google Mobile Ads' AdLoader.Builder, with the member names the app's inlined code
// calls: b is the loader being set up.
package n3;

import android.content.Context;
import android.os.RemoteException;

import adevents.FullScreenCallback;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.internal.ads.bh;
import com.google.android.gms.internal.ads.ti;

public final class d_2 {
    public final LoaderSetup b = new LoaderSetup();

    public d_2(Context context, String adUnitId) {
    }

    /** withAdListener */
    public d_2 b(FullScreenCallback listener) {
        b.adListener = listener;
        return this;
    }

    /** build */
    public AdLoader a() {
        return new AdLoader(b.nativeAdListener);
    }

    public static final class LoaderSetup {
        ti nativeAdListener;
        FullScreenCallback adListener;
        bh nativeAdOptions;

        /** forNativeAd */
        public void Y0(ti listener) throws RemoteException {
            nativeAdListener = listener;
        }

        /** withNativeAdOptions */
        public void y2(bh options) throws RemoteException {
            nativeAdOptions = options;
        }
    }
}

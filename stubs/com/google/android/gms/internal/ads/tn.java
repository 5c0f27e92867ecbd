// Stand-in for a Google Mobile Ads internal: the NativeAd implementation. The stand-in ad has empty
// assets: no texts, icon, media or rating.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

public final class tn extends NativeAd {
    /** The ad's text assets. */
    public final Assets a = new Assets();
    /** The ad's icon, null when it has none. */
    public final Image c = null;

    @Override
    public void a() {
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public MediaContent c() {
        return null;
    }

    @Override
    public Double d() {
        return null;
    }

    public static final class Assets {
        /** headline */
        public String q() throws RemoteException {
            return null;
        }

        /** call to action */
        public String u() throws RemoteException {
            return null;
        }

        /** price */
        public String A() throws RemoteException {
            return null;
        }

        /** store */
        public String E() throws RemoteException {
            return null;
        }

        /** advertiser */
        public String l() throws RemoteException {
            return null;
        }
    }

    public static final class Image {
        public Drawable b;
    }
}

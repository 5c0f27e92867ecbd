// Stand-in for a Mobile Ads internal referenced by app/ads/ClickUrlHandler; no job runs it.
package com.google.android.gms.internal.ads;

public final class xq implements zq {
    public final Options g = new Options();

    public void a(String url, Object extras, int source) {
    }

    public static final class Options {
        public boolean w;
    }
}

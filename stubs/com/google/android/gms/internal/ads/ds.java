// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

public final class ds {
    public final String e;
    public long f;

    public ds(String e, long f) {
        this.e = e;
        this.f = f;
    }
}

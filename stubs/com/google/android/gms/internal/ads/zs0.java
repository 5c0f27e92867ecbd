// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

public class zs0 {
    public void h0(boolean value) {
    }

    public Object m() {
        return null;
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

public final class yd0 {
    public yd0(Object service, Object request, int uid, int kind) {
    }
}

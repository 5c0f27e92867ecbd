// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

public final class ea {
    public ea(Object target, int kind, Object value) {
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

public class et0 {
    public void b(Object value) {
    }
}

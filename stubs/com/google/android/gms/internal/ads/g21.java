// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

import futures.PendingFuture;

public class g21 extends PendingFuture {
    public static g21 r(PendingFuture future) {
        return null;
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

import futures.PendingFuture;

public class n11 implements o21 {
    public PendingFuture b(Object task) {
        return null;
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

import futures.PendingFuture;

public class ke0 {
    public PendingFuture b(Object request) {
        return null;
    }
}

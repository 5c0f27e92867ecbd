// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

import futures.PendingFuture;

public interface y11 {
    PendingFuture e(Object value) throws Exception;
}

// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package com.google.android.gms.internal.ads;

import futures.PendingFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class jr0 {
    public static PendingFuture S1(Object value) {
        return null;
    }

    public static PendingFuture L1(Object failure) {
        return null;
    }

    public static PendingFuture F1(Object future, Class type, Object fallback, Object executor) {
        return null;
    }

    public static PendingFuture l2(Object future, long timeout, TimeUnit unit, ScheduledExecutorService scheduler) {
        return null;
    }

    public static PendingFuture k2(Object future, Object transform, Executor executor) {
        return null;
    }
}

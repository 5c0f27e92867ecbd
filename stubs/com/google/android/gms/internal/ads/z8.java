// Stand-in for a Mobile Ads internal referenced by app/ads/DeferredTask; no job runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import java.util.concurrent.ExecutorService;

public final class z8 {
    public static z8 i(String version, Context context, ExecutorService executor, boolean enabled, boolean reduced) {
        return new z8();
    }

    public void l() {
    }
}

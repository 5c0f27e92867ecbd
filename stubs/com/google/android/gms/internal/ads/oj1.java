// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by app/ads/DeferredTask; no job runs it.
package com.google.android.gms.internal.ads;

import playerlisteners.ListenerQueue;

public final class oj1 {
    public boolean M;
    public ListenerQueue k;
}

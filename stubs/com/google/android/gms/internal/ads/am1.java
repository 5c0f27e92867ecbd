// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by app/ads/DeferredTask; no job runs it.
package com.google.android.gms.internal.ads;

public interface am1 {
}

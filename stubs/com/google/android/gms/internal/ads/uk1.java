// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by com/google/android/gms/internal/ads/ll1; no job runs it.
package com.google.android.gms.internal.ads;

public final class uk1 {
    public o30 b;
    public int c;
    public yo1 d;
}

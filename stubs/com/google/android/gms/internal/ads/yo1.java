// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by com/google/android/gms/internal/ads/ll1; no job runs it.
package com.google.android.gms.internal.ads;

public final class yo1 {
    public Object a;
    public int b;
    public int c;
    public long d;
    public int e;

    public boolean b() {
        return false;
    }
}

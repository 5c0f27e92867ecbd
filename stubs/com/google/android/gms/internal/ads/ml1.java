// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by com/google/android/gms/internal/ads/ll1; no job runs it.
package com.google.android.gms.internal.ads;

public final class ml1 {
    public final o30.Window a = new o30.Window();
    public final o30.Period b = new o30.Period();
}

// Stand-in for a Mobile Ads internal referenced by com/google/android/gms/internal/ads/o00; no job runs it.
package com.google.android.gms.internal.ads;

public interface p00 {
    mh0 a(int kind, String key);
}

// Stand-in for a Mobile Ads internal referenced by com/google/android/gms/internal/ads/ll; no job runs it.
package com.google.android.gms.internal.ads;

public interface il {
}

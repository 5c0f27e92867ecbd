// Stand-in for a Mobile Ads internal referenced by com/google/android/gms/internal/ads/o00; no job runs it.
package com.google.android.gms.internal.ads;

public final class mh0 {
}

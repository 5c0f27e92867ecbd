// Stand-in for a Mobile Ads internal referenced by com/google/android/gms/internal/ads/ll; no job runs it.
package com.google.android.gms.internal.ads;

public final class nl {
    public nl(dl client, String name, il input, hl output) {
    }
}

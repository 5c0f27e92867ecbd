// Stand-in for a Mobile Ads internal referenced by com/google/android/gms/internal/ads/ll; no job runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class dl {
    public dl(Context context, ts options, String tag, et0 handler) {
    }
}

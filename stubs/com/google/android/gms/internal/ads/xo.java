// Stand-in for a Mobile Ads internal referenced by app/ads/ClickUrlHandler; no job runs it.
package com.google.android.gms.internal.ads;

import java.util.List;

public final class xo {
    public final List s;
    public final boolean r;

    public xo(List s, boolean r) {
        this.s = s;
        this.r = r;
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/ClickUrlHandler; no job runs it.
package com.google.android.gms.internal.ads;

public interface zq {
}

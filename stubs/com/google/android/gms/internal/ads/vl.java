// Stand-in for a Google Mobile Ads internal: the creator of mediation adapters (the stand-in has none).
package com.google.android.gms.internal.ads;

public final class vl {
}

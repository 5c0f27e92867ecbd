// Stand-in for two library internals that R8 merged under one name: Play Billing's
// ProductDetailsParams.Builder (s: the product details, t: the offer token) and its billing log,
// which keeps nothing here.
package com.google.android.gms.internal.measurement;

public final class m4_2 {
    public Object s;
    public Object t;

    /** Logs a billing record: kept nowhere. */
    public void C(Object record) {
    }
}

// Stand-in for a Play Billing internal referenced by billing/BuyIntentCallable; no job runs it.
package com.google.android.gms.internal.play_billing;

import android.os.Parcel;

public class q2_2 implements s2_2 {
    public Parcel Y() {
        return Parcel.obtain();
    }

    public Parcel a0(Parcel data, int code) {
        return Parcel.obtain();
    }
}

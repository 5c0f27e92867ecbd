// Stand-in for a Play Billing internal referenced by billing/BuyIntentCallable; no job runs it.
package com.google.android.gms.internal.play_billing;

import android.os.Parcel;
import android.os.Parcelable;

public final class t2_2 {
    public static int a;

    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        return null;
    }
}

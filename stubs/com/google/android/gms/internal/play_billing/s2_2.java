// Stand-in for a Play Billing internal referenced by billing/BuyIntentCallable; no job runs it.
package com.google.android.gms.internal.play_billing;

public interface s2_2 {
}

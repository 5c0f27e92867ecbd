// Stand-in for Play Billing's internal immutable list: v is the empty one.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class i_2 {
    public static final List v = Collections.emptyList();

    private i_2() {
    }
}

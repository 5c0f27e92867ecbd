// Stand-in for a Google Mobile Ads internal: the SDK's flags. Flags come from no server here, so
// each keeps its default.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class cf {
    /** Whether start-up may leave the calling thread. */
    public static final bg w9 = new bg(false);
    /** Flags read by app/ads/TaskTransformer, which no job runs. */
    public static final ye I6 = new ye();
    public static final ye J4 = new ye();

    private cf() {
    }

    /** Loads the flags for this app: nothing to load. */
    public static void a(Context context) {
    }
}

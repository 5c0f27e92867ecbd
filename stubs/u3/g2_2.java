// Stand-in for a Google Mobile Ads internal: runs the settings manager's start-up on a background
// thread (kind 0 and 1 differ only in the executor that runs them).
package u3;

import android.content.Context;

public final class g2_2 implements Runnable {
    private final i2_2 manager;
    private final Context context;

    public g2_2(i2_2 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (manager.d) {
            manager.f(context);
        }
    }
}

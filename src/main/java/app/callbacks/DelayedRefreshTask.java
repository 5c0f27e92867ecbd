/*
 * Refreshes SettingsActivity after a short pause, in two hops. Kind 0 sleeps 100 ms on the thread
 * that runs it, then posts a kind 1 task to the UI thread. Kind 1 calls updateViews only while the
 * activity is at least STARTED.
 */
package app.callbacks;

import androidx.lifecycle.Lifecycle;

import app.checks.NullChecks;
import com.draviren.imageconverter.activity.SettingsActivity;

public final class DelayedRefreshTask implements Runnable {
    public final int kind;

    public final SettingsActivity settings;

    public DelayedRefreshTask(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.settings = settingsActivity;
    }

    @Override
    public final void run() {
        try {
            int kind2 = this.kind;
            SettingsActivity activity = this.settings;
            switch (kind2) {
                case 0: {
                    NullChecks.checkParameter(activity, "this$0");
                    // Sleeping blocks whichever thread runs kind 0. An interruption raises
                    // InterruptedException, which the outer catch rethrows unchecked.
                    Thread.sleep(100);
                    activity.runOnUiThread(new DelayedRefreshTask(activity, 1));
                    break;
                }
                default: {
                    NullChecks.checkParameter(activity, "this$0");
                    // STARTED and RESUMED pass this check, so a stopped or destroyed activity
                    // skips the refresh.
                    if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                        activity.updateViews();
                        break;
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original throwable leaves unchanged and
        // unwrapped, checked or not.
        throw (T) thrown;
    }
}

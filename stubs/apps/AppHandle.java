// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package apps;

import android.content.Context;

public final class AppHandle {
    public Context context;

    public void ensureActive() {
    }
}

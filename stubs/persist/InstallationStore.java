// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package persist;

import android.content.Context;
import entries.InstallationEntry;

public final class InstallationStore {
    public static InstallationStore acquireLock(Context context) {
        return null;
    }

    public InstallationEntry readEntry() {
        return null;
    }

    public void writeEntry(InstallationEntry entry) {
    }

    public void releaseLock() {
    }
}

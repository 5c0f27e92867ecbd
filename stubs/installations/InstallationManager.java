// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package installations;

import apps.AppHandle;
import entries.InstallationEntry;
import java.util.concurrent.Executor;
import persist.InstallationStore;

public class InstallationManager {
    public static final Object lock = new Object();
    public AppHandle app;
    public InstallationStore store;
    public Executor executor;

    public String createId(InstallationEntry entry) {
        return null;
    }

    public void onEntryUpdated(InstallationEntry entry) {
    }
}

// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package support;

import entries.InstallationEntry;
import entries.RegistrationStatus;

public final class EntryBuilder {
    public String id;

    public void setStatus(RegistrationStatus status) {
    }

    public InstallationEntry build() {
        return null;
    }
}

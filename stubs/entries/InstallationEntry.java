// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package entries;

import support.EntryBuilder;

public final class InstallationEntry {
    public RegistrationStatus status;

    public EntryBuilder toBuilder() {
        return new EntryBuilder();
    }
}

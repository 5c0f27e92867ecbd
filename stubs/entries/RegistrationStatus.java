// Stand-in for a Firebase Installations internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package entries;

public enum RegistrationStatus {
    ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED
}

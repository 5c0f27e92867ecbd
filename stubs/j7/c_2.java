// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package j7;

public enum c_2 {
    ATTEMPT_MIGRATION, NOT_GENERATED, REGISTERED, REGISTER_ERROR, UNREGISTERED
}

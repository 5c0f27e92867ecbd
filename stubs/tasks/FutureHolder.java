// Stand-in for a Firebase concurrency internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package tasks;

public final class FutureHolder {
    public Object future;
}

// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package scheduling;

public final class ContextScheduler {
    public Object guard;
}

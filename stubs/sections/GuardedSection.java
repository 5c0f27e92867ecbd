// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package sections;

public final class GuardedSection {
    public GuardedSection(int kind, Object target) {
    }
}

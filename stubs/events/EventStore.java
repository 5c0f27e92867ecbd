// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by androidx/activity/DispatchRunnable; no job runs it.
package events;

import sections.GuardedSection;

public class EventStore {
    public void runGuarded(GuardedSection section) {
    }
}

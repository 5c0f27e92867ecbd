// Stand-in for a Firebase concurrency internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package threads;

import android.os.StrictMode;

public final class PriorityThreadFactory {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}

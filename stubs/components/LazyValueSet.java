// Stand-in for a Firebase components internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package components;

import java.util.Set;

public final class LazyValueSet {
    public Set values;
    public Set pendingProviders;
}

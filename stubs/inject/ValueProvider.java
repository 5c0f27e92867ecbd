// Stand-in for a Firebase components internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package inject;

public interface ValueProvider {
    Object get();
}

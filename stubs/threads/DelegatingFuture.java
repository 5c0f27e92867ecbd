// Stand-in for a Firebase concurrency internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package threads;

public final class DelegatingFuture {
    public void setResult(Object result) {
    }

    public void setFailure(Exception failure) {
    }
}

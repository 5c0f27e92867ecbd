// Stand-in for a Firebase Analytics internal referenced by app/ads/DeferredTask; no job runs it.
package analytics;

public final class AnalyticsTrigger {
    public Service service;

    public static final class Service {
        public void runPending() {
        }
    }
}

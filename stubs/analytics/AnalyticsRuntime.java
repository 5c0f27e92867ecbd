// Stand-in for a Firebase Analytics internal referenced by app/ads/DeferredTask; no job runs it.
package analytics;

public final class AnalyticsRuntime {
    public Boolean defaultCollection;
    public AnalyticsLogger logger;

    public static void ensureReady(AnalyticsLogger logger) {
    }

    public boolean isDataCollectionEnabled() {
        return false;
    }
}

// Stand-in for a Firebase Analytics internal referenced by app/ads/DeferredTask; no job runs it.
package analytics;

public final class AnalyticsLogger {
    public final Level info = new Level();
    public final Level warning = new Level();

    public static final class Level {
        public void logValue(Object value, String message) {
        }

        public void logValues(Object first, Object second, String message) {
        }
    }
}

// Stand-in for a Mobile Ads internal referenced by app/ads/DeferredTask; no job runs it.
package app.ads;

import android.content.Context;

public final class SignalCollector {
    public Context context;
    public boolean reducedMode;
    public VersionInfo versionInfo;
    public EventLogger eventLogger;

    public static final class VersionInfo {
        public String version;
    }

    public static final class EventLogger {
        public void logError(int code, long elapsed, Exception error) {
        }
    }
}

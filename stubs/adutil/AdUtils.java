// Stand-in for a Mobile Ads internal referenced by app/ads; no job runs it.
package adutil;

import android.content.Context;

public final class AdUtils {
    public static void sendPing(Context context, String userAgent, String url) {
    }

    public static boolean isBlocked(String key) {
        return false;
    }
}

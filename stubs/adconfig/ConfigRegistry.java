// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package adconfig;

import com.google.android.gms.internal.ads.ye;

public final class ConfigRegistry {
    public static final ConfigRegistry instance = new ConfigRegistry();
    public final Flags flags = new Flags();

    public static final class Flags {
        public Object read(ye flag) {
            return null;
        }
    }
}

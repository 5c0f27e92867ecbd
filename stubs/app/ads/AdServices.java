// Stand-in for a Mobile Ads internal referenced by app/ads; no job runs it.
package app.ads;

import adutil.AdSettingsStore;
import adutil.AdUtils;

public final class AdServices {
    public static final AdServices instance = new AdServices();
    public final AdUtils utils = new AdUtils();
    public final Settings settings = new Settings();
    public final Object clock = new Object();

    public static final class Settings {
        public AdSettingsStore getStore() {
            return null;
        }
    }
}

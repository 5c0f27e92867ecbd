// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package adutil;

import android.content.SharedPreferences;
import com.google.android.gms.internal.ads.ds;
import java.util.ArrayList;

public final class AdSettingsStore {
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
    public ds appSettings;
    public SharedPreferences.Editor editor;

    public void ensureLoaded() {
    }

    public void notifyUpdated() {
    }
}

package androidx.lifecycle;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Where converted files are written: the folder tree the user granted, stored as a string under
 * "out_uri" in the default preferences.
 */
public final class StorageSettings {
    private StorageSettings() {
    }

    /** The granted output folder, or null while none has been chosen. */
    @SuppressWarnings("deprecation")
    public static Uri getOutputUri(Context context) {
        String uri = PreferenceManager.getDefaultSharedPreferences(context).getString("out_uri", null);
        return uri == null ? null : Uri.parse(uri);
    }
}

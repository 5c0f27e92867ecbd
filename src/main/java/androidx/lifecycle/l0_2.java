package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static helpers that R8 gathered under one short name; each hands its call to the library member
 * it stands for.
 */
public final class l0_2 {
    private l0_2() {
    }

    /** ViewBindings.findChildViewById: the first view with this id below the root's children. */
    public static View k(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The default shared preferences of the app. */
    @SuppressWarnings("deprecation")
    public static SharedPreferences m(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Uri n(Context context) {
        return StorageSettings.getOutputUri(context);
    }

    /** A file size as text for the user, e.g. "1.5 MB". */
    public static String z(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    /**
     * Play Billing's log record of a failed call (reason, operation and the result); its logger
     * keeps nothing in this build.
     */
    public static Object D(int reason, int operation, Object billingResult) {
        return "reason " + reason + ", operation " + operation + ": " + billingResult;
    }
}

/*
 * Saves a settings switch. For kind 0 the new checked state goes to the "use_last_params"
 * preference of the SettingsActivity held as target. Any other kind ignores the change.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.checks.NullChecks;
import com.draviren.imageconverter.activity.SettingsActivity;

/**
 * kind 0 saves a settings toggle.
 */
public final class CheckedChangeRelay implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    /**
     * Held as KeyEvent.Callback. Kind 0 casts it to SettingsActivity, which throws
     * ClassCastException for any other type.
     */
    public final KeyEvent.Callback target;

    public CheckedChangeRelay(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int kind2 = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (kind2) {
            case 0:
                SettingsActivity activity = (SettingsActivity) callback;
                NullChecks.checkParameter(activity, "this$0");
                SharedPreferences sharedPreferences = activity.prefs;
                if (sharedPreferences != null) {
                    // apply() updates the in-memory preferences at once and writes to storage in
                    // the background, so this listener does not wait on disk.
                    sharedPreferences.edit().putBoolean("use_last_params", isChecked).apply();
                    return;
                } else {
                    NullChecks.throwUninitialized("prefs");
                    throw null;
                }
        }
    }
}

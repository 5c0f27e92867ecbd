/*
 * Dialog button listener that only checks that the dialog argument is non-null, so a click does
 * nothing else and the dialog closes as usual. Every kind value behaves the same.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.checks.NullChecks;
import com.draviren.imageconverter.activity.SettingsActivity;

public final class SimpleDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public SimpleDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                NullChecks.checkParameter(dialogInterface, "<anonymous parameter 0>");
                return;
            default:
                NullChecks.checkParameter(dialogInterface, "<anonymous parameter 0>");
                return;
        }
    }
}

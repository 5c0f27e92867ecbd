/*
 * Handles a dialog button for one of three activities, chosen by kind. Kind 0 closes
 * ConvertActivity. Kind 1 lets MainActivity, and any other value lets SettingsActivity, open the
 * system document-tree picker. Both picker branches build the same intent and differ only in which
 * activity's launcher starts it.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.checks.NullChecks;
import androidx.appcompat.app.AppCompatActivity;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imageconverter.activity.MainActivity;
import com.draviren.imageconverter.activity.SettingsActivity;

public final class OpenTreeDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Its runtime type must match kind, since each branch casts it and a mismatch throws
     * ClassCastException.
     */
    public final AppCompatActivity host;

    public OpenTreeDialogListener(AppCompatActivity baseActivity, int kind) {
        this.kind = kind;
        this.host = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind2 = this.kind;
        AppCompatActivity baseActivity = this.host;
        switch (kind2) {
            case 0: {
                ConvertActivity activity = (ConvertActivity) baseActivity;
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(dialogInterface, "<anonymous parameter 0>");
                activity.finish();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) baseActivity;
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(dialogInterface, "<anonymous parameter 0>");
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // INITIAL_URI only suggests where the picker opens. The user may still pick
                // another tree, and the result returns through the launcher's registered callback.
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures/document/primary%3APictures"));
                activity.permissionLauncher.launch(intent);
                break;
            }
            default: {
                // SettingsItemClickListener passes kind 2, which lands in this default branch.
                SettingsActivity activity = (SettingsActivity) baseActivity;
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(dialogInterface, "<anonymous parameter 0>");
                Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent2.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures/document/primary%3APictures"));
                activity.folderPickerLauncher.launch(intent2);
                break;
            }
        }
    }
}

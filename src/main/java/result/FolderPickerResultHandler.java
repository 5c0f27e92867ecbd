package result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.callbacks.DelayedRefreshTask;
import com.draviren.imageconverter.activity.SettingsActivity;

/**
 * Result of the settings screen's folder picker (kind 1): keeps a picked folder as the output
 * folder, then refreshes the screen.
 */
public final class FolderPickerResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object host;

    public FolderPickerResultHandler(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SettingsActivity activity = (SettingsActivity) host;
        Intent data = result.getData();
        // A cancelled pick keeps the folder chosen before.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        app.callbacks.ActivityResultHandler.storeOutputFolder(activity, data);
        new Thread(new DelayedRefreshTask(activity, 0)).start();
    }
}

package result;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.l0_2;

import app.callbacks.DelayedRefreshTask;
import com.draviren.imageconverter.activity.SettingsActivity;

/**
 * Result of the settings screen's folder picker (kind 1): keeps a picked folder as the output
 * folder, then refreshes the screen.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object host;

    public ActivityResultHandler(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SettingsActivity activity = (SettingsActivity) host;
        Intent data = result.getData();
        // A cancelled pick keeps the folder chosen before.
        if (result.getResultCode() != -1 || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // 3 combines the read (1) and write (2) grant flags, kept across restarts.
        activity.getContentResolver().takePersistableUriPermission(uri, 3);
        l0_2.m(activity).edit().putString("out_uri", uri.toString()).apply();
        new Thread(new DelayedRefreshTask(activity, 0)).start();
    }
}

/*
 * Reports conversion counts to ProcessActivity from any thread: postProgress posts a
 * ResultToastTask with the converted, skipped and total numbers to the UI thread.
 */
package app.callbacks;

import com.draviren.imageconverter.activity.ProcessActivity;

public final class ProcessProgressUpdater {
    public final ProcessActivity activity;

    public ProcessProgressUpdater(ProcessActivity activity) {
        this.activity = activity;
    }

    public final void postProgress(int convertedCount, int skippedCount, int totalEntries) {
        ProcessActivity activity2 = activity;
        activity2.runOnUiThread(new ResultToastTask(activity2, convertedCount, skippedCount, totalEntries));
    }
}

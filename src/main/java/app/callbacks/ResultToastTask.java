package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ProcessActivity;

import databinding.ProcessBinding;
import app.imageconvert.task.ConversionJob;

/**
 * Shows the outcome of a conversion. conversionJob must be non-null or checkNotNull throws.
 */
public final class ResultToastTask implements Runnable {

    public final ProcessActivity activity;
    public final int successCount;
    public final int failureCount;
    public final int total;

    /**
     * Report the result of the conversion.
     *
     * @param activity     the class containing used methods and properties.
     * @param successCount the number of converted files.
     * @param failureCount the number of files that failed.
     * @param total        the total number of files in the job.
     */
    public ResultToastTask(final ProcessActivity activity, final int successCount,
            final int failureCount, final int total) {

        this.activity = activity;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.total = total;
    }

    @Override
    public final void run() {
        ProcessActivity activity = this.activity;
        ConversionJob job = activity.conversionJob;
        kotlin.jvm.internal.Intrinsics.checkNotNull(job);
        // Cancellation takes precedence over the counts. Partial counts do nothing; for example, 3
        // done plus 1 failed out of 4 shows a failure toast with 1.
        if (job.control.cancelled) {
            // Conversion cancelled
            Toast.makeText(activity, R.string.msg_conversion_cancelled, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (this.successCount+this.failureCount==this.total) {
            // Conversion done
            if (this.failureCount==0) {
                // All files were converted
                Toast.makeText(activity, R.string.msg_conversion_completed,
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                Toast.makeText(activity, activity.getString(
                        R.string.msg_conversion_failed,
                        this.failureCount), Toast.LENGTH_SHORT).show();
                // The button is re-enabled and rewired to ClickHandler mode 1, so the next press
                // closes the activity instead of cancelling.
                activity.getBinding().actionButton.setEnabled(true);
                ProcessBinding binding = activity.getBinding();
                View.OnClickListener listener = new ClickHandler(activity, 1);
                binding.actionButton.setOnClickListener(listener);
            }
        }
    }
}

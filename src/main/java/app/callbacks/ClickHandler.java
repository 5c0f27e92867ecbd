/*
 * Handles the process screen's action button in two modes. Mode 0 raises the running job's cancel
 * flag and disables the button, so it can't be pressed twice. Any other mode closes the activity.
 */
package app.callbacks;

import android.view.View;

import com.draviren.imageconverter.activity.ProcessActivity;

import app.imageconvert.task.ConversionJob;

public final class ClickHandler implements View.OnClickListener {

    public final ProcessActivity activity;
    public final int mode;

    public ClickHandler(final ProcessActivity activity, final int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0:
                ProcessActivity activity = this.activity;

                ConversionJob job = activity.conversionJob;
                if (job != null) {
                    // Only the flag is set here; if no job exists yet, the button is still
                    // disabled.
                    job.control.cancelled = true;
                }

                activity.getBinding().actionButton.setEnabled(false);
                break;
            default:
                ProcessActivity activity2 = this.activity;
                activity2.finish();
                break;
        }
    }

}

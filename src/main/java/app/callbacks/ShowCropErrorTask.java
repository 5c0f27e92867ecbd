/*
 * Passes a decoder failure's message, together with isFinal, to CropActivity.showError when run.
 */
package app.callbacks;

import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.exceptions.DecoderException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a decoder error through CropActivity.showError, passing isFinal through unchanged. Both branches
 * are identical, so kind does not change behaviour. exception.getMessage() may be null.
 */
public final class ShowCropErrorTask implements Runnable {
    public final DecoderException exception;
    /**
     * Forwarded unchanged as the first argument of showError. This class does not read it
     * otherwise.
     */
    public final boolean isFinal;
    public final CropActivity activity;

    public final int kind;

    public ShowCropErrorTask(CropActivity cropActivity, DecoderException exception, boolean isFinal, int kind) {
        this.kind = kind;
        this.activity = cropActivity;
        this.exception = exception;
        this.isFinal = isFinal;


    }
    public final void run() {
        // checkNotNullParameter throws NullPointerException for a null activity or exception
        // before showError is reached.
        switch(kind) {
            case 0 :
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                CropActivity.showError(this.isFinal, this.activity, exception.getMessage());
                break;

            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                CropActivity.showError(this.isFinal, this.activity, exception.getMessage());
                break;


        }

    }

}

/*
 * Shows a decoder exception's message in a long toast on the crop activity. CropPreviewTask
 * creates one in each of its catch blocks and posts it to the main looper, passing a case number
 * from 0 to 6. Every branch of run does the same thing, so kind has no effect on what is shown.
 */
package app.callbacks;

import android.widget.Toast;

import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.exceptions.DecoderException;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorToastTask implements Runnable {
    /**
     * Any value is accepted. Values outside 0 to 5, including the 6 that CropPreviewTask can pass,
     * reach the default branch, which acts like the others.
     */
    public final int kind;
    /**
     * Only its message is used. getMessage can return null for an exception created without one.
     */
    public final DecoderException exception;
    public final CropActivity activity;

    public ErrorToastTask(CropActivity cropActivity, DecoderException exception, int kind) {
        this.kind = kind;
        this.activity = cropActivity;
        this.exception = exception;

    }
    /**
     * Toast.makeText needs a thread with a Looper, which is why CropPreviewTask posts this to the
     * main looper. The checkNotNullParameter calls throw if activity or exception is null, before any
     * toast is built.
     */
    public final void run() {
        switch(kind) {
            case 0 :

                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                // LENGTH_LONG picks the longer of the two standard toast durations.
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 1 :
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 3:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;



            case 4 :
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 5:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;

            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(exception, "$e");
                Toast.makeText(this.activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                break;


        }

    }

}

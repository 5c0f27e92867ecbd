package app.callbacks;

import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.exceptions.DecoderException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a decoder error through CropActivity.showError, passing b through unchanged. Both branches
 * are identical, so kind does not change behaviour. e.getMessage() may be null.
 */
public final class ShowCropErrorTask implements Runnable {
    public final DecoderException e;
    public final boolean b;
    public final CropActivity activity;

    public final int kind;

    public ShowCropErrorTask(CropActivity cropActivity, DecoderException e, boolean b, int i) {
        this.kind = i;
        this.activity = cropActivity;
        this.e = e;
        this.b = b;


    }
    public final void run() {
        switch(kind) {
            case 0 :
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(e, "$e");
                CropActivity.showError(this.b, this.activity, e.getMessage());
                break;

            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(e, "$e");
                CropActivity.showError(this.b, this.activity, e.getMessage());
                break;


        }

    }

}

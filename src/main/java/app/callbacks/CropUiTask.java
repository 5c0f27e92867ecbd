/*
 * Runs small UI steps on the crop activity, chosen by kind. Kind 0 reads the crop view's size into
 * the activity, clears the worker and the view, shows the progress bar over hidden panels,
 * destroys any edited image and submits a TaskRunnable. Kinds 1 and 2 show the background
 * indicator and kind 3 hides it. Kind 4 and any other value call updatePreview(1).
 */
package app.callbacks;

import android.view.View;

import app.imageconvert.task.BackgroundWorker;
import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.Image;
import kotlin.jvm.internal.Intrinsics;

public final class CropUiTask implements Runnable {
    public final CropActivity activity;
    public final int kind;

    public CropUiTask(CropActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }



    public final void run() {


        switch (kind) {
            case 0: {

                // checkNotNullParameter throws NullPointerException for a null activity. Each
                // branch checks this first.
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                CropActivity cropActivity = this.activity;
                // CropPreviewTask fits its bitmaps to viewWidth and viewHeight, so they are read
                // from the view as it is laid out now. A view not yet measured reports 0.
                cropActivity.viewWidth = cropActivity.getBinding().cropImageView.getWidth();
                cropActivity = this.activity;
                cropActivity.viewHeight = cropActivity.getBinding().cropImageView.getHeight();
                // Recorded before the edited image is destroyed below, so TaskRunnable still
                // receives whether one existed.
                boolean hasCropBitmap = this.activity.editedImage != null;
                BackgroundWorker backgroundWorker = this.activity.worker;
                backgroundWorker.clear();
                this.activity.getBinding().cropImageView.setImageDrawable(null);
                this.activity.getBinding().cropImageView.setOnCropChangeListener(null);
                this.activity.getBinding().progressBar.setVisibility(View.VISIBLE);
                this.activity.getBinding().topPanel.setVisibility(View.INVISIBLE);
                this.activity.getBinding().bottomPanel.setVisibility(View.INVISIBLE);
                if (hasCropBitmap) {
                    Image image = this.activity.editedImage;
                    if (image != null) {
                        image.destroy();
                    }
                    this.activity.editedImage = null;
                }

                TaskRunnable task = new TaskRunnable(0 , this.activity , hasCropBitmap);
                backgroundWorker.submit(task);
                break;
            }
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.getBinding().backgroundIndicator.setVisibility(View.VISIBLE);
                break;

            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.getBinding().backgroundIndicator.setVisibility(View.VISIBLE);
                break;


            case 3:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Gone, so the indicator takes no layout space.
                this.activity.getBinding().backgroundIndicator.setVisibility(View.GONE);
                break;

            case 4:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.updatePreview(1);
                break;

            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.updatePreview(1);
                break;

        }
    }
}

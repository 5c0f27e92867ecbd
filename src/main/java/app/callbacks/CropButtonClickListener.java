/*
 * Handles the CropActivity buttons, with kind choosing the action. The actions are: flip
 * vertically or horizontally, rotate 90 degrees either way, return the edited CropData to the
 * caller, pick a unit, or fix an aspect ratio. Each edit changes the activity's shared cropData in
 * place and then refreshes the matching tint or preview. cropData must therefore be non-null
 * before any button that touches it is clicked, or checkNotNull fails.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.checks.NullChecks;
import app.crop.AspectRatio;
import app.convert.CropData;
import com.draviren.imageconverter.activity.CropActivity;

public final class CropButtonClickListener implements View.OnClickListener {
    /**
     * Kinds 0 and 1 flip, 2 and 3 rotate, 4 confirms, 6 and 7 set units, and 5 and 8 to 13 set
     * ratios. Any other value sets the 2:1 ratio.
     */
    public final int kind;

    public final CropActivity host;

    public CropButtonClickListener(CropActivity cropActivity, int kind) {
        this.kind = kind;
        this.host = cropActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind2 = this.kind;
        CropActivity cropActivity = this.host;
        switch (kind2) {
            case 0: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData = cropActivity.cropData;
                NullChecks.checkNotNull(cropData);
                CropData cropData2 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData2);
                // Both reads and the write use the same cropData object, so this just inverts the
                // flag; for example, false becomes true.
                cropData.flipVertically = !cropData2.flipVertically;
                cropActivity.updateFlipVerticalTint();
                cropActivity.updatePreview(2);
                return;
            }
            case 1: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData3 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData3);
                CropData cropData4 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData4);
                cropData3.flipHorizontally = !cropData4.flipHorizontally;
                cropActivity.updateFlipHorizontalTint();
                cropActivity.updatePreview(3);
                return;
            }
            case 2: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData5 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData5);
                // Rotating left keeps rotation in 0, 90, 180, 270 as long as it starts there. From
                // 0 it becomes -90, which the check below replaces with 270. From 180 it becomes
                // 90 and stays.
                cropData5.rotation -= 90;
                CropData cropData6 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData6);
                if (cropData6.rotation < 0) {
                    CropData cropData7 = cropActivity.cropData;
                    NullChecks.checkNotNull(cropData7);
                    cropData7.rotation = 270;
                }
                cropActivity.updatePreview(4);
                return;
            }
            case 3: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData8 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData8);
                // Rotating right wraps the other way: 270 plus 90 gives 360, which is reset to 0.
                // Any result at or above 360 is set to 0, not reduced modulo 360.
                cropData8.rotation += 90;
                CropData cropData9 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData9);
                if (cropData9.rotation >= 360) {
                    CropData cropData10 = cropActivity.cropData;
                    NullChecks.checkNotNull(cropData10);
                    cropData10.rotation = 0;
                }
                cropActivity.updatePreview(5);
                return;
            }
            case 4: {
                NullChecks.checkParameter(cropActivity, "this$0");
                Intent intent = new Intent();
                CropData cropData11 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData11);
                intent.putExtra("params", cropData11);
                // -1 is Activity.RESULT_OK, so the caller receives the edited parameters under
                // "params". finish() then closes the crop screen.
                cropActivity.setResult(-1, intent);
                cropActivity.finish();
                return;
            }
            case 5: {
                NullChecks.checkParameter(cropActivity, "this$0");
                // Each ratio button sets the ratio first and only then reads the crop view's
                // selection bounds, so applySelectionBounds sees the view after the ratio change.
                cropActivity.setAspectRatio(AspectRatio.R_1_2);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 6: {
                NullChecks.checkParameter(cropActivity, "this$0");
                // applyUnit gets 1 here and 2 in the next case. This listener passes no other
                // value.
                cropActivity.applyUnit(1);
                return;
            }
            case 7: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.applyUnit(2);
                return;
            }
            case 8: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_C);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 9: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_1_1);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 10: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_4_3);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 11: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_3_4);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 12: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_16_9);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            case 13: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_9_16);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
            default: {
                NullChecks.checkParameter(cropActivity, "this$0");
                cropActivity.setAspectRatio(AspectRatio.R_2_1);
                cropActivity.applySelectionBounds(cropActivity.getBinding().cropView.getSelectionBounds());
                return;
            }
        }
    }
}

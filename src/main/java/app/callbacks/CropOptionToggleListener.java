/*
 * Copies CropActivity toggle states into the shared cropData. Kind 0 sets saveRatioToFollowing,
 * kind 1 sets applyToFollowing, and any other kind sets removeBackground. In every branch
 * checkNotNull fails if cropData is still null.
 */
package app.callbacks;

import android.widget.CompoundButton;

import app.checks.NullChecks;
import app.convert.CropData;
import com.draviren.imageconverter.activity.CropActivity;

public final class CropOptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public final CropActivity host;

    public CropOptionToggleListener(CropActivity cropActivity, int kind) {
        this.kind = kind;
        this.host = cropActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int kind2 = this.kind;
        CropActivity cropActivity = this.host;
        switch (kind2) {
            case 0: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData = cropActivity.cropData;
                NullChecks.checkNotNull(cropData);
                // The first two toggles only store their flag and trigger no redraw.
                cropData.saveRatioToFollowing = isChecked;
                break;
            }
            case 1: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData2 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData2);
                cropData2.applyToFollowing = isChecked;
                break;
            }
            default: {
                NullChecks.checkParameter(cropActivity, "this$0");
                CropData cropData3 = cropActivity.cropData;
                NullChecks.checkNotNull(cropData3);
                cropData3.removeBackground = isChecked;
                // Only this branch calls updatePreview, so background removal is the one toggle
                // here that redraws at once.
                cropActivity.updatePreview(6);
                break;
            }
        }
    }
}

package callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.draviren.imageconverter.activity.ConvertActivity;

import java.util.ArrayList;

import app.conversion.ConversionFragment;
import app.convert.ConversionPlan;
import app.convert.CropData;

/**
 * Result of the crop screen that ConversionFragment opened (kind 2): the returned CropData takes
 * the place of the file's old one, the output size becomes the size of the cropped image and the
 * preview is made again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final ConversionFragment fragment;

    public ResultCallback(int kind, ConversionFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return;
        }
        CropData crop = Build.VERSION.SDK_INT >= 33 ? androidx.activity.o_2.u(data) : data.getParcelableExtra("params");
        if (crop == null) {
            return;
        }
        ConversionPlan plan = ((ConvertActivity) fragment.requireActivity()).getConverterData();
        ArrayList list = plan.cropData;
        CropData old = plan.findCrop(crop.cropId);
        if (old != null) {
            list.remove(old);
        }
        list.add(crop);
        if (fragment.params.conversionId != crop.cropId || fragment.binding == null) {
            return;
        }
        // The crop edges are taken on the rotated image, so they give the output size as they are.
        fragment.params.destinationWidth = crop.rightPaddingPx - crop.leftPaddingPx;
        fragment.params.destinationHeight = crop.bottomPaddingPx - crop.topPaddingPx;
        fragment.updateSizeFields(fragment.params.destinationWidth, fragment.params.destinationHeight);
        fragment.loadDetails();
        fragment.loadPreviewAsync();
    }
}

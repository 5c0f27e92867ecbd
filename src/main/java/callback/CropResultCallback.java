package callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.draviren.imageconverter.activity.ConvertActivity;

import app.conversion.ConversionFragment;
import app.convert.ConversionData;
import app.convert.ConversionPlan;
import app.convert.CropData;
import app.convert.FileItem;

/**
 * Result of the crop screen that ConversionFragment opened (kind 2): the returned CropData takes
 * the place of the file's old one (and, when asked, is carried to the following files), the output
 * size becomes the size of the cropped image and the preview is made again.
 */
public final class CropResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final ConversionFragment fragment;

    public CropResultCallback(int kind, ConversionFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return;
        }
        CropData crop = Build.VERSION.SDK_INT >= 33 ? androidx.activity.TypedExtras.getCropData(data) : data.getParcelableExtra("params");
        if (crop == null) {
            return;
        }
        ConvertActivity activity = (ConvertActivity) fragment.requireActivity();
        ConversionPlan plan = activity.getConverterData();
        plan.putCrop(crop);
        if (crop.applyToFollowing || crop.saveRatioToFollowing) {
            // Every later file gets this crop as the same fractions of its own turned image, or
            // with only the ratio kept, the largest centred crop of that ratio and no other edit.
            // Its output size becomes its cropped size, as for this file.
            FileItem source = activity.fileList.get(crop.cropId);
            boolean turned = crop.rotation == 90 || crop.rotation == 270;
            float sourceWidth = turned ? source.height : source.width;
            float sourceHeight = turned ? source.width : source.height;
            float ratio = (crop.rightPaddingPx - crop.leftPaddingPx) / (float) (crop.bottomPaddingPx - crop.topPaddingPx);
            for (int i = crop.cropId + 1; i < activity.fileList.size(); i++) {
                FileItem item = activity.fileList.get(i);
                CropData copy;
                if (crop.applyToFollowing) {
                    int width = turned ? item.height : item.width;
                    int height = turned ? item.width : item.height;
                    copy = new CropData(i, Math.round(crop.leftPaddingPx / sourceWidth * width), Math.round(crop.topPaddingPx / sourceHeight * height), Math.round(crop.rightPaddingPx / sourceWidth * width), Math.round(crop.bottomPaddingPx / sourceHeight * height), crop.flipHorizontally, crop.flipVertically, crop.rotation, crop.removeBackgroundStrength, crop.removeBackground, false, false);
                } else {
                    int width = Math.min(item.width, Math.round(item.height * ratio));
                    int height = Math.min(item.height, Math.round(item.width / ratio));
                    int left = (item.width - width) / 2;
                    int top = (item.height - height) / 2;
                    copy = new CropData(i, left, top, left + width, top + height, false, false, 0, 0.5F, false, false, false);
                }
                plan.putCrop(copy);
                ConversionData settings = plan.findConversion(i);
                if (settings != null) {
                    settings.destinationWidth = copy.rightPaddingPx - copy.leftPaddingPx;
                    settings.destinationHeight = copy.bottomPaddingPx - copy.topPaddingPx;
                }
            }
        }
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

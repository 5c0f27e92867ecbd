/*
 * Handles clicks on the conversion screen, with one behaviour per kind, each acting on the shared
 * ConversionFragment and its ConvertActivity. Kind 0 returns the pager to its first page and kind
 * 1 opens the crop screen for the loaded source image. Kind 2 starts processing all files, kind 3
 * flips the aspect lock, kind 4 sets size mode 1 and any other kind sets size mode 2. The
 * processing path stores the current settings, copies them to loaded files that have none, then
 * builds one ProcessData per file in list order, so positions match the indices used by findCrop
 * and findConversion.
 */
package app.conversion;

import android.content.Intent;
import android.os.Parcelable;
import android.os.TransactionTooLargeException;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.convert.ConversionData;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.ProcessData;
import kotlin.Pair;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imageconverter.activity.ProcessActivity;
import com.draviren.imagelib.Image;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Objects;

public final class ConvertClickListener implements View.OnClickListener {
    public final int kind;
    public final ConversionFragment fragment;

    public ConvertClickListener(ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConversionFragment conversionFragment = this.fragment;
                ((ViewPager2) ((ConvertActivity) conversionFragment.requireActivity()).getBinding().viewPager).setCurrentItem(0);
                return;
            case 1:
                ConversionFragment conversionFragment2 = this.fragment;
                Image image = conversionFragment2.sourceImage;
                // Cropping needs a created source image; until there is one, a short toast asks
                // the user to wait.
                if (image == null || !image.isCreated()) {
                    Toast.makeText(conversionFragment2.requireContext(), R.string.msg_wait_loading, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(conversionFragment2.requireContext(), CropActivity.class);
                intent.putExtra("id", conversionFragment2.params.conversionId);
                // The crop stored for this conversion id goes along as params and is null when
                // none has been saved.
                intent.putExtra("params", ((ConvertActivity) conversionFragment2.requireActivity()).getConverterData().findCrop(conversionFragment2.params.conversionId));
                Pair selectedItem = ((ConvertActivity) conversionFragment2.requireActivity()).selectedItem;
                // selectedItem must be set by this point; its second element is sent as the header
                // Parcelable.
                Objects.requireNonNull(selectedItem);
                intent.putExtra("header", (Parcelable) selectedItem.getSecond());
                intent.putExtra("image", conversionFragment2.sourceImage);
                intent.putExtra("limits", ((ConvertActivity) conversionFragment2.requireActivity()).getLimits());
                // Launching through cropLauncher brings the crop result back to this fragment.
                conversionFragment2.cropLauncher.launch(intent);
                return;
            case 2:
                ConversionFragment conversionFragment3 = this.fragment;
                ConvertActivity convertActivity = (ConvertActivity) conversionFragment3.requireActivity();
                InterstitialAd interstitialAd = convertActivity.interstitialAd;
                if (interstitialAd != null) {
                    // The ad, when one is loaded, is shown before the settings check, so it
                    // appears even when the click then stops at the loading toast.
                    interstitialAd.show(convertActivity);
                }
                ConversionData conversionData = conversionFragment3.params;
                // A conversion id of -1 marks settings that are not set up yet, so processing is
                // refused.
                if (conversionData.conversionId == -1) {
                    Toast.makeText(conversionFragment3.requireContext(), R.string.msg_wait_loading, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current settings are stored first, so the lookups below find them under this
                // file's index.
                conversionFragment3.applyParams(conversionData);
                if (convertActivity.fileList.size() > 1) {
                    // loaded files without settings of their own get a copy of the current settings
                    int index = 0;
                    for (Object item : convertActivity.fileList) {
                        int nextIndex = index + 1;
                        FileItem fileItem = (FileItem) item;
                        // Only files that finished loading (loading == 1) and have no stored
                        // params are filled. Each copy keeps that file's own width and height (its
                        // cropped size when it has a crop), takes format, depth, colour space,
                        // level, sequence and lossless from the current settings, and passes false
                        // as the last flag. Null slots are skipped here.
                        if (convertActivity.getConverterData().findConversion(index) == null && fileItem != null && fileItem.loading == 1) {
                            ConversionData conversionData2 = conversionFragment3.params;
                            // The current file was already stored by the applyParams call above
                            // and is not overwritten with a copy.
                            if (index != conversionData2.conversionId) {
                                CropData crop = convertActivity.getConverterData().findCrop(index);
                                // Example: a crop with left 100 and right 900 gives a width of
                                // 800; without a crop the file's own width is kept.
                                int width = crop == null ? fileItem.width : crop.rightPaddingPx - crop.leftPaddingPx;
                                int height = crop == null ? fileItem.height : crop.bottomPaddingPx - crop.topPaddingPx;
                                conversionFragment3.applyParams(new ConversionData(index, width, height, conversionData2.destinationFormat, conversionData2.destinationDepth, conversionData2.destinationCS, conversionData2.destinationLevel, conversionData2.animToSequence, conversionData2.isLossless, false));
                            }
                        }
                        index = nextIndex;
                    }
                }
                ArrayList processList = new ArrayList();
                // index counts every slot, so each ProcessData position lines up with the crop and
                // conversion indices even where those lookups return null.
                int index = 0;
                for (Object item : convertActivity.fileList) {
                    CropData cropData = convertActivity.getConverterData().findCrop(index);
                    ConversionData itemParams = convertActivity.getConverterData().findConversion(index);
                    // Unlike the fill loop above, a null slot stops here with
                    // NullPointerException.
                    Objects.requireNonNull(item);
                    processList.add(new ProcessData((FileItem) item, cropData, itemParams, 0));
                    index++;
                }
                Intent processIntent = new Intent(conversionFragment3.requireContext(), ProcessActivity.class);
                processIntent.putExtra("data", processList);
                try {
                    conversionFragment3.startActivity(processIntent);
                    return;
                } catch (RuntimeException e) {
                    // startActivity, a platform call, hands the binder's exception on wrapped
                    if (!(e.getCause() instanceof TransactionTooLargeException)) {
                        throw e;
                    }
                    // A TransactionTooLargeException cause means the extras were too big for the
                    // binder; it ends in a long too-many-files toast instead of a crash, and every
                    // other cause was rethrown above.
                    e.printStackTrace();
                    Toast.makeText(conversionFragment3.requireContext(), R.string.too_many_files, Toast.LENGTH_LONG).show();
                    return;
                }
            case 3:
                ConversionFragment conversionFragment4 = this.fragment;
                // The lock is flipped through setAspectLocked rather than by assigning the field
                // directly.
                conversionFragment4.setAspectLocked(!conversionFragment4.aspectLocked);
                return;
            case 4:
                ConversionFragment conversionFragment5 = this.fragment;
                conversionFragment5.setSizeMode(1);
                return;
            default:
                ConversionFragment conversionFragment6 = this.fragment;
                // Every kind not listed above, including 5, selects size mode 2.
                conversionFragment6.setSizeMode(2);
                return;
        }
    }
}

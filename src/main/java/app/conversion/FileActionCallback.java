/*
 * Function1 bound to a ConvertActivity that the file list calls with a row index: kind 1 removes
 * that row's file and URI, renumbers the per-row settings, crops and selection, and ends the
 * activity once no URIs remain, while any other kind passes the index to selectFile.
 */
package app.conversion;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;

import java.util.ArrayList;

import app.convert.ConversionData;
import app.convert.ConversionPlan;
import app.convert.CropData;
import app.convert.FileItem;
import kotlin.Pair;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class FileActionCallback extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public FileActionCallback(int kind, FragmentActivity activity) {
        // Arity 1 with the activity as receiver; kind 1 names removeUri and any other kind names
        // selectFile, and handle later reads that receiver back.
        super(1,
                activity,
                ConvertActivity.class,
                kind != 1 ? "selectFile" : "removeUri",
                kind != 1 ? "selectFile(I)V" : "removeUri(I)V", 0);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p0) {
        // Both branches unbox the Number argument the same way because handle itself switches on
        // kind; an argument that is not a Number fails the cast.
        if (this.kind != 0) {
            handle(((Number) p0).intValue());
            return Unit.INSTANCE;
        } else {
            handle(((Number) p0).intValue());
            return Unit.INSTANCE;
        }
    }

    public final void handle(int index) {
        Object receiver = this.receiver;
        if (this.kind != 0) {
            ConvertActivity activity = (ConvertActivity) receiver;
            // Both lists are removed at the same index so that a row's entry and its URI keep
            // matching positions.
            activity.fileList.remove(index);
            activity.fileUris.remove(index);
            // Settings and crops are kept by row: the removed row's go and every later row's move
            // down by one, as does the selection, which is cleared with its file.
            ConversionPlan plan = activity.getConverterData();
            ArrayList<ConversionData> conversions = plan.conversionData;
            // Walking backward lets remove(i) run without skipping the element that shifts into
            // slot i; with ids 0, 1, 2 and index 1, id 1 is dropped and id 2 becomes 1.
            for (int i = conversions.size() - 1; i >= 0; i--) {
                ConversionData data = conversions.get(i);
                if (data.conversionId == index) conversions.remove(i);
                else if (data.conversionId > index) data.conversionId--;
            }
            ArrayList<CropData> crops = plan.cropData;
            for (int i = crops.size() - 1; i >= 0; i--) {
                CropData crop = crops.get(i);
                if (crop.cropId == index) crops.remove(i);
                else if (crop.cropId > index) crops.set(i, new CropData(crop.cropId - 1, crop.leftPaddingPx, crop.topPaddingPx, crop.rightPaddingPx, crop.bottomPaddingPx, crop.flipHorizontally, crop.flipVertically, crop.rotation, crop.removeBackgroundStrength, crop.removeBackground, crop.saveRatioToFollowing, crop.applyToFollowing));
            }
            Pair<Integer, FileItem> selected = activity.selectedItem;
            if (selected != null && selected.getFirst() >= index) {
                // With selected row 1 and index 1 this gives -1, which clears the selection; with
                // selected row 3 and index 1 it gives 2.
                int moved = selected.getFirst() == index ? -1 : selected.getFirst() - 1;
                activity.selectedItem = moved == -1 ? null : new Pair<>(moved, selected.getSecond());
                // The page's settings belong to the selected row, stored or not yet.
                ConversionFragment page = (ConversionFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
                if (page != null) page.params.conversionId = moved;
            }
            if (activity.fileUris.isEmpty()) {
                Toast.makeText(activity, R.string.no_more_files, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            ((ConvertActivity) receiver).selectFile(index);
        }
    }
}

package app.imageconvert.task;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.draviren.imageconverter.activity.ConvertActivity;

import java.util.ArrayList;

import app.conversion.FileListFragment;
import app.convert.FileItem;
import convert.LoadingState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Receives a file position and its 64x64 thumbnail from ThumbnailTask on the main thread: the file
 * gets the thumbnail and counts as loaded, its row is redrawn, and when the last file of the pass
 * is counted the activity's loading is done.
 */
public final class ThumbnailResultHandler implements Function2 {
    public final ConvertActivity activity;
    public final ArrayList list;

    public ThumbnailResultHandler(ConvertActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Object invoke(Object positionArg, Object bitmapArg) {
        int position = ((Number) positionArg).intValue();
        FileItem item = (FileItem) list.get(position);
        item.thumb = (Bitmap) bitmapArg;
        item.loading = FileItem.Loading.LOADED.ordinal() + 1;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f0");
        if (fragment instanceof FileListFragment) {
            ((FileListFragment) fragment).refreshItem(position);
        }
        // failedCount counts the files that the thumbnail pass is done with, failed or not.
        if (++activity.failedCount == list.size()) {
            activity.loadingState = LoadingState.LOADED;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Receives a decoded header for one file position during the header pass and stores a FileItem in
 * that slot of the shared list. The item holds the file's title, size, width, height, depth,
 * colour space and format. It then refreshes that row of the list page. It counts every processed
 * file; when the count reaches the list size, it sets LOADING and starts the thumbnail pass on a
 * new thread. Any animated header marks the activity as having animated files.
 */
package app.callbacks;

import android.net.Uri;

import com.draviren.imageconverter.activity.ConvertActivity;

import app.conversion.FileListFragment;
import app.convert.FileItem;
import app.files.FileExistenceChecker;
import app.imageconvert.task.ImageHeader;
import app.imageconvert.task.TranscodeFormat;
import convert.LoadingState;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class HeaderDecodedCallback extends FunctionReferenceImpl
        implements Function2 {

    public final ConvertActivity activity;
    public final ArrayList list;
    public final Uri uri;
    public final FileExistenceChecker file;
    public final TranscodeFormat format;

    public HeaderDecodedCallback(final ConvertActivity activity,
            final ArrayList list, final Uri uri,
            final FileExistenceChecker file, final TranscodeFormat format) {

        // Arity 2 matches invoke's two arguments; the owner, name and signature strings only
        // describe the reference for Kotlin's function-reference metadata.
        super(2, ConvertActivity.class, "success",
                "decodeHeaderTask$success(Lcom/draviren/imageconverter" +
                "/activity/ConvertActivity;Ljava/util/ArrayList;Landroid" +
                "/net/Uri;Lcom/draviren/imageconverter/io/UriFile;Lcom/draviren/" +
                "imageconverter/Transcoder$ImageFormat;ILcom/draviren/" +
                "imageconverter/Transcoder$Header;)V", 0);
        this.activity = activity;
        this.list = list;
        this.uri = uri;
        this.file = file;
        this.format = format;
    }

    @Override
    public final Object invoke(Object positionArg, Object headerArg) {
        int position = ((Number)positionArg).intValue();
        ImageHeader header = (ImageHeader)headerArg;
        Uri uri = this.uri;
        TranscodeFormat format = this.format;
        FileExistenceChecker file = this.file;
        String title = file.title;
        long size = file.size;
        ConvertActivity activity = this.activity;
        FileItem item = new FileItem(uri, title, size, header.width,
                header.height, header.depth, header.colorSpace, null, format,
                2, null);
        ArrayList list = this.list;
        // Replaces the null placeholder at this position; the list size does not change.
        list.set(position, item);
        activity.processedCount++;

        // f0 is the tag ViewPager2's FragmentStateAdapter gives the page with item id 0; that page
        // may not exist, hence the null case.
        androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(
                "f0");
        FileListFragment listFragment;
        if (fragment instanceof FileListFragment) {
            listFragment = (FileListFragment)fragment;
        } else {
            listFragment = null;
        }

        if (listFragment != null) {
            listFragment.refreshItem(position);
        }
        // With 4 files, the fourth counted result makes processedCount equal 4 and starts the
        // thumbnail pass; a fresh IntRef makes that pass begin at position 0.
        if (activity.processedCount==list.size()) {
            // All files from the list is decoded
            activity.loadingState = LoadingState.LOADING;
            activity.failedCount = 0; // Reset counter
            // Initiate thumbnail generation loop
            Ref.IntRef i = new Ref.IntRef();
            (new Thread(
                    new FileDecodeLoop(i, activity, 0))).start();
        }
        if (header.animated) {
            activity.hasAnimated = true;
        }
        return kotlin.Unit.INSTANCE;
    }
}

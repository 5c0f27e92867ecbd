package app.callbacks;

import android.net.Uri;

import com.draviren.imageconverter.activity.ConvertActivity;

import app.files.FileExistenceChecker;

import java.util.ArrayList;

/**
 * FileDecodeLoop posts this to the UI thread. The thumbnail pass uses mode 1 and the header pass
 * uses mode 0.
 */
public final class FileErrorReporter implements Runnable {
    public final ConvertActivity activity;
    public final int position;
    public final ArrayList list;
    public final Uri uri;
    public final FileExistenceChecker file;
    public final String message;
    public final int mode;

    /**
     * Report an exception occurred during reading/decoding a file.
     *
     * @param activity  the class containing used methods and properties.
     * @param position  the file position in fileList.
     * @param list      the actual fileList.
     * @param uri       the Uri to read data from.
     * @param file      the data about input file.
     * @param message   the error message to display.
     */
    public FileErrorReporter(final ConvertActivity activity,
            final int position, final ArrayList list, final Uri uri,
            final FileExistenceChecker file, final String message, int mode) {

        // mode only records which pass raised the error, because run() handles both modes the same
        // way.
        this.mode = mode;
        this.activity = activity;
        this.position = position;
        this.list = list;
        this.uri = uri;
        this.file = file;
        this.message = message;
    }

    @Override
    public final void run() {
        // file must be non-null, since its title and size are passed to updateItem.
        switch (this.mode) {
            case 0:
                ConvertActivity activity = this.activity;
                ArrayList list = this.list;
                Uri uri = this.uri;
                FileExistenceChecker file = this.file;
                String message = this.message;
                int position = this.position;
                activity.updateItem(position, list, uri, file.title,
                        file.size, message);
                return;
            default:
                ConvertActivity activity2 = this.activity;
                ArrayList list2 = this.list;
                Uri uri2 = this.uri;
                FileExistenceChecker file2 = this.file;
                String message2 = this.message;
                int position2 = this.position;
                activity2.updateItem(position2, list2, uri2, file2.title,
                        file2.size, message2);
                return;
        }
    }

}

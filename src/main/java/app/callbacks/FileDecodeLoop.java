/*
 * Works on a background thread through the activity's URIs from a shared index, giving each file
 * to a free Transcoder. Each file is checked, size-limited and copied into a native buffer, and
 * its decoder is opened for the format found in its first 16 bytes. Early failures are written
 * with updateItem, and decoder failures are posted to the UI thread through FileErrorReporter. Any
 * mode other than 0 is the header pass: it calls decodeHeader with HeaderDecodedCallback, which
 * starts mode 0 once every file is counted. Mode 0 is the thumbnail pass and submits a
 * ThumbnailTask to the transcoder's worker.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.nblib.NativeBuffer;

import app.files.FileExistenceChecker;
import app.imageconvert.task.FormatDetector;
import app.imageconvert.task.ThumbnailResultHandler;
import app.imageconvert.task.ThumbnailTask;
import app.imageconvert.task.TranscodeFormat;
import app.imageconvert.task.Transcoder;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.util.ArrayList;

public final class FileDecodeLoop implements Runnable {

    public final ConvertActivity activity;
    /**
     * Next file position; it moves only after a transcoder is acquired, so this loop claims each
     * position once.
     */
    public final Ref.IntRef index;
    /**
     * 0 selects the thumbnail pass; any other value selects the header pass.
     */
    public final int mode;

    /**
     * Decode files in background thread.
     *
     * @param index    the counter holding the index of the next file.
     * @param activity the class containing used methods and properties.
     */
    public FileDecodeLoop(final Ref.IntRef index, final ConvertActivity activity,
            final int mode) {

        this.mode = mode;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Ref.IntRef index = this.index;
                ConvertActivity activity = this.activity;
                // Bounded by fileList.size(), which StateRestorer fills with one slot per URI
                // before the header pass.
                while (index.element < activity.fileList.size()) {
                    // acquire(-1) may return null; the index then stays put and the loop asks
                    // again.
                    Transcoder it =
                            activity.getTranscoder().acquire(-1);
                    if (it != null) {

                        // Post-increment claims position id and advances the counter, for example
                        // from 2 to 3.
                        int id = index.element++;
                        ArrayList list = activity.fileList;

                        Object uriItem = activity.fileUris.get(id);
                        Uri uri = (Uri)uriItem;
                        FileExistenceChecker file;
                        try {
                            file = new FileExistenceChecker(activity,
                                    uri);
                            // Failures before the title and size are known are reported with an
                            // empty title and size 0.
                            file.check();
                        } catch (IOException e) {
                            activity.updateItem(id, list, uri, "", 0L,
                                    "IO error: " + e.getMessage());
                            continue;
                        } catch (Exception e) {
                            activity.updateItem(id, list, uri, "", 0L,
                                    e.getMessage());
                            continue;
                        }

                        // The limit is 1073741824 bytes (2^30); a file of exactly that size is
                        // still read.
                        if (file.size > 1073741824L) {
                            activity.updateItem(id, list, uri, file.title,
                                    file.size, "Source file size more than 1073741824 bytes!");
                            continue;
                        }

                        NativeBuffer buffer = new NativeBuffer();
                        try {
                            file.readInto(buffer);
                        } catch (IOException e) {
                            // Freed here because the buffer is dropped when the loop continues.
                            buffer.free();
                            activity.updateItem(id, list, uri, file.title,
                                    file.size,
                                    "IO error: " + e.getMessage());
                            continue;
                        }

                        try {
                            // Only bytes 0 to 15 are copied out, and format detection uses them
                            // alone.
                            byte[] headerBuffer = new byte[16];
                            buffer.read(headerBuffer, 0, 16, 0);
                            TranscodeFormat fmt = FormatDetector.detect(
                                    headerBuffer);
                            // The decoder is reopened only when the transcoder is not in state 1
                            // or was opened for another format, so files of the same format in a
                            // row reuse it.
                            if (it.getState() != 1 || fmt != it.format) {
                                it.openDecoder(FormatDetector.detect(
                                        headerBuffer));
                            }
                        } catch (DecoderException e) {
                            String msg = e.getMessage();
                            // Like every failure, this one is counted by updateItem on the UI
                            // thread.
                            activity.runOnUiThread(
                                    new FileErrorReporter(activity, id, list, uri,
                                            file, msg, 1));
                            continue;
                        }

                        ThumbnailResultHandler resultHandler =
                                new ThumbnailResultHandler(activity, list);
                        DecodeErrorHandler errorHandler = new DecodeErrorHandler(
                                activity, list, uri, file, 1);
                        // ThumbnailTask needs the decoder in state 1, which the step above is
                        // meant to leave.
                        if (it.getState() != 1) {
                            throw new IllegalStateException("Decoder not ready!");
                        }
                        // The handler is bound to the main looper, so anything the task posts
                        // through it runs on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        ThumbnailTask task = new ThumbnailTask(it, buffer,
                                handler, activity, errorHandler, id, resultHandler);
                        // Submitted to the transcoder's own worker, and the loop moves to the next
                        // position without waiting.
                        it.worker.submit(task);
                    }
                }

                return;
            }
            default: {
                Ref.IntRef index = this.index;
                ConvertActivity activity = this.activity;
                while (index.element < activity.fileList.size()) {
                    Transcoder it =
                            activity.getTranscoder().acquire(-1);
                    if (it != null) {
                        int id = index.element++;
                        ArrayList list = activity.fileList;

                        Object uriItem = activity.fileUris.get(id);
                        Uri uri = (Uri)uriItem;
                        FileExistenceChecker file;
                        try {
                            file = new FileExistenceChecker(activity,
                                    uri);
                            file.check();
                        } catch (IOException e) {
                            activity.updateItem(id, list, uri, "", 0L,
                                    "IO error: " + e.getMessage());
                            continue;
                        } catch (Exception e) {
                            activity.updateItem(id, list, uri, "", 0L,
                                    e.getMessage());
                            continue;
                        }

                        if (file.size > 1073741824L) {
                            activity.updateItem(id, list, uri, file.title,
                                    file.size, "Source file size more than 1073741824 bytes!");
                            continue;
                        }

                        NativeBuffer buffer = new NativeBuffer();
                        try {
                            file.readInto(buffer);
                        } catch (IOException e) {
                            buffer.free();
                            activity.updateItem(id, list, uri, file.title,
                                    file.size,
                                    "IO error: " + e.getMessage());
                            continue;
                        }

                        // Unlike the thumbnail pass, format detection runs outside the try here,
                        // and fmt is kept for HeaderDecodedCallback.
                        byte[] headerBuffer = new byte[16];
                        buffer.read(headerBuffer, 0, 16, 0);
                        TranscodeFormat fmt = FormatDetector.detect(
                                headerBuffer);

                        try {
                            if (it.getState() != 1 || fmt != it.format) {
                                it.openDecoder(FormatDetector.detect(
                                        headerBuffer));
                            }
                        } catch (DecoderException e) {
                            String msg = e.getMessage();
                            activity.runOnUiThread(
                                    new FileErrorReporter(activity, id, list, uri,
                                            file, msg, 0));
                            continue;
                        }

                        // The callback gets the title, size and format, and decodeHeader gets the
                        // position, so the result fills the right slot in fileList.
                        HeaderDecodedCallback callback = new HeaderDecodedCallback(activity,
                                list, uri, file, fmt);
                        it.decodeHeader(id, buffer, callback,
                                new DecodeErrorHandler(activity, list, uri,
                                file, 0));
                    }
                }

                return;
            }
        }
    }

}

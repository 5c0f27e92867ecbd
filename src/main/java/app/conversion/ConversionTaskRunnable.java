/*
 * Runs one of two jobs picked by kind, and what target, item and extra hold depends on that kind.
 * Kind 0 checks a file item and reads it into a native buffer. It then takes a transcoder from the
 * activity's pool, detects the format from the first 16 bytes and starts decoding. Check, read and
 * decode errors are posted to the main thread for the fragment to show. Any other kind runs a
 * guarded event-store task, then either uploads at once when a network is connected or records the
 * next attempt inside a database transaction, and always runs the extra runnable last.
 */
package app.conversion;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.clock.TimeSource;
import app.convert.FileItem;
import app.files.FileExistenceChecker;
import app.func.SectionTask;
import app.guard.GuardException;
import app.guard.SectionGuard;
import app.imageconvert.task.FormatDetector;
import app.imageconvert.task.TranscodeFormat;
import app.imageconvert.task.Transcoder;
import app.store.EventStore;
import app.store.SqlEventStore;
import app.transport.UploadContext;
import app.ui.UiRunnable;
import app.upload.JobRetryScheduler;
import app.upload.RetryScheduler;
import app.upload.UploadScheduler;

import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.nblib.NativeBuffer;

import java.io.IOException;
import java.util.Objects;

/**
 * The fields are set once at construction; index is the file position for kind 0 and the current
 * attempt number for every other kind.
 */
public final class ConversionTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object item;
    public final Object extra;
    public final int index;

    public ConversionTaskRunnable(Object target, Object item, int index, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.index = index;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0: {
                ConversionFragment conversionFragment = (ConversionFragment) target;
                FileItem fileItem = (FileItem) item;
                ConvertActivity convertActivity = (ConvertActivity) extra;
                FileExistenceChecker fileExistenceChecker;
                try {
                    fileExistenceChecker = new FileExistenceChecker(conversionFragment.requireContext(), fileItem.uri);
                    fileExistenceChecker.check();
                } catch (IOException e) {
                    new Handler(Looper.getMainLooper()).post(new ShowIoErrorRunnable(index, e, conversionFragment, 0));
                    return;
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new UiRunnable(index, e, conversionFragment));
                    return;
                }
                NativeBuffer nativeBuffer = new NativeBuffer();
                try {
                    fileExistenceChecker.readInto(nativeBuffer);
                } catch (IOException e) {
                    // Nothing else holds the buffer yet, so it is freed before returning; kind 1
                    // shows the exception's bare message.
                    nativeBuffer.free();
                    new Handler(Looper.getMainLooper()).post(new ShowIoErrorRunnable(index, e, conversionFragment, 1));
                    return;
                }
                // wait until a converter becomes free
                Transcoder transcoder;
                do {
                    // A null result is retried at once with no sleep, so this thread stays in the
                    // loop until the pool hands out a transcoder.
                    transcoder = convertActivity.getTranscoder().acquire(-1);
                } while (transcoder == null);
                try {
                    byte[] header = new byte[16];
                    // Only bytes 0 to 15 are copied out, which is all FormatDetector is given.
                    nativeBuffer.read(header, 0, 16, 0);
                    TranscodeFormat format = FormatDetector.detect(header);
                    // The decoder is reopened only when the transcoder is not in state 1 or was
                    // opened for another format, so a transcoder reused for the same format keeps
                    // its open decoder.
                    if (transcoder.getState() != 1 || format != transcoder.format) {
                        transcoder.openDecoder(format);
                    }
                    // Results come back through two ImageResultCallback instances on the fragment,
                    // kinds 0 and 1, with this file's index passed along.
                    transcoder.decodeImage(index, nativeBuffer, new ImageResultCallback(conversionFragment, 0), new ImageResultCallback(conversionFragment, 1));
                } catch (DecoderException e) {
                    // A DecoderException from anywhere in this block is shown by DecodeErrorTask
                    // kind 0 on the main thread.
                    new Handler(Looper.getMainLooper()).post(new DecodeErrorTask(index, e, conversionFragment, 0));
                }
                return;
            }
            default: {
                UploadScheduler uploadScheduler = (UploadScheduler) target;
                UploadContext uploadContext = (UploadContext) item;
                Runnable runnable = (Runnable) extra;
                RetryScheduler retryScheduler = uploadScheduler.scheduler;
                // The guard is the same object that is later cast to SqlEventStore to reach its
                // database and clock.
                SectionGuard guard = uploadScheduler.guard;
                try {
                    try {
                        // The guarded store task runs before connectivity is checked. A
                        // GuardException from any step skips the upload and schedules attempt index +
                        // 1.
                        EventStore eventStore = uploadScheduler.eventStore;
                        // A null event store throws NullPointerException, which is not a
                        // GuardException, so it leaves the method after the finally has run.
                        Objects.requireNonNull(eventStore);
                        ((SqlEventStore) guard).runInSection(new SectionTask(4, eventStore));
                        // "connectivity" is the platform's connectivity service name;
                        // getActiveNetworkInfo returns null when no network is active, and the
                        // check below treats that as offline.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploadScheduler.context.getSystemService("connectivity"))
                                .getActiveNetworkInfo();
                        // Uploads only when an active network is connected. Otherwise the next
                        // attempt, index + 1, is recorded in the database.
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            // The upload is given the current attempt number, not the next one.
                            uploadScheduler.upload(uploadContext, index);
                        } else {
                            // offline: schedule the next attempt inside a transaction
                            SqlEventStore store = (SqlEventStore) guard;
                            SQLiteDatabase database = store.getDatabase();
                            ai.onnxruntime.providers.a_2 lockFailure = new ai.onnxruntime.providers.a_2(5);
                            TimeSource clock = (TimeSource) store.clock;
                            // start is read once, so the timeout counts from the first attempt and
                            // not from each retry.
                            long start = clock.now();
                            // retry while the database is locked, until the configured timeout has passed
                            while (true) {
                                try {
                                    database.beginTransaction();
                                    break;
                                } catch (SQLiteDatabaseLockedException e) {
                                    // With a 1000 ms timeout, for example, about 20 attempts 50 ms
                                    // apart are made before the exception goes to lockFailure and
                                    // the loop ends.
                                    if (clock.now() < store.config.lockTimeoutMs + start) {
                                        SystemClock.sleep(50L);
                                        continue;
                                    }
                                    lockFailure.apply(e);
                                    break;
                                }
                            }
                            try {
                                ((JobRetryScheduler) retryScheduler).schedule(uploadContext, index + 1, false);
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                        }
                    } catch (GuardException e) {
                        ((JobRetryScheduler) retryScheduler).schedule(uploadContext, index + 1, false);
                    }
                } finally {
                    // extra runs on every exit from the block, including when an exception
                    // escapes.
                    runnable.run();
                }
                return;
            }
        }
    }
}

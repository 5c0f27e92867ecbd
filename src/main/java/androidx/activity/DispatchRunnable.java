/*
 * Runs one of several background jobs chosen by an integer code: a batch image conversion over a
 * service's queued items, stopping a worker's looper, closing an activity's transcoder, running a
 * guarded section on a scheduler, and, by default, creating or migrating an installation entry.
 * The conversion path reads each file into a native buffer and decodes its header, then its image
 * or frame sequence. It then crops, resizes, encodes and writes the result, reporting done and
 * failed counts after each item. The loop and the decode callbacks share counts, busy flags and
 * decoded results through Ref holders.
 */
package androidx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.draviren.imageconverter.ConvertService;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.nblib.NativeBuffer;
import com.google.firebase.analytics.FirebaseAnalytics;

import apps.AppHandle;
import callback.ProcessDataListener;
import entries.InstallationEntry;
import entries.RegistrationStatus;
import events.EventStore;
import installations.InstallationManager;
import app.convert.ConversionData;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.ProcessData;
import persist.InstallationStore;
import scheduling.ContextScheduler;
import sections.GuardedSection;
import app.files.FileExistenceChecker;
import support.EntryBuilder;
import app.callbacks.ProcessProgressUpdater;
import app.callbacks.TaskRunnable;
import app.imageconvert.task.BackgroundWorker;
import transcode.DecodeCallback;
import app.imageconvert.task.DecodeTask;
import transcode.ErrorCallback;
import app.imageconvert.task.ImageHeader;
import app.imageconvert.task.ImageUtils;
import app.imageconvert.task.TranscodeFormat;
import app.imageconvert.task.Transcoder;


import kotlin.jvm.internal.Ref;

/**
 * Runnable that picks its action by kind and casts target to the type that action expects. Codes
 * with no case of their own, such as 3 and 11, fall to the default branch, so target must then be
 * an InstallationManager or the cast fails.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Only 7, 8, 9 and 10 have branches of their own; every other value
     * goes to the default branch.
     */
    public final int kind;
    /**
     * Cast by the chosen branch to the type it needs. A mismatch throws ClassCastException, which
     * leaves run through rethrow.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The whole switch sits in one try, so checked exceptions such as InterruptedException
        // from Thread.sleep can leave run, which cannot declare them.
        try {
            switch (this.kind) {
                case 7:
                    {
                        final ConvertService service = (ConvertService) this.target;
                        // Read once and handed to the callbacks and the later progress calls as
                        // the total. The skip and read-failure paths re-read service.data.size()
                        // instead.
                        final int size = service.data.size();
                        // These mutable boxes let the DecodeCallback and ErrorCallback objects
                        // built below change the counts, busy flags and results that this loop
                        // reads.
                        final Ref.IntRef done = new Ref.IntRef();
                        final Ref.IntRef failed = new Ref.IntRef();
                        final Ref.BooleanRef decodingHeader = new Ref.BooleanRef();
                        final Ref.ObjectRef header = new Ref.ObjectRef();
                        final Ref.BooleanRef decodingImage = new Ref.BooleanRef();
                        final Ref.ObjectRef image = new Ref.ObjectRef();
                        final Ref.ObjectRef sequence = new Ref.ObjectRef();
                        // Posts the first notification with 0 items processed, before any work
                        // starts.
                        service.showNotification(done.element + failed.element, false);
                        // One decoder (slot 0) and one encoder (slot 1) are taken once and reused
                        // for every item. They are reopened only when the needed format changes.
                        final Transcoder decoder = service.transcoder.acquire(0);
                        final Transcoder encoder = service.transcoder.acquire(1);
                        for (final ProcessData processData : service.data) {
                            final FileItem fileItem = processData.fileItem;
                            final int status = fileItem.loading;
                            final ConversionData conversionData = processData.conversionData;
                            // items with status 3 or without conversion data are not converted and count as failed
                            if (status == 3 || conversionData == null) {
                                // The message is set only when conversion data is missing. An item
                                // with status 3 keeps whatever errorMessage it already had.
                                if (status != 3 && conversionData == null) {
                                    fileItem.errorMessage = "Conversion data is null!";
                                }
                                // The pre-increment makes failedCount the new total. For example,
                                // with 2 failures before, the listener receives 3.
                                final int failedCount = ++failed.element;
                                final ProcessProgressUpdater skipListener = service.progressListener;
                                if (skipListener != null) {
                                    skipListener.postProgress(done.element, failedCount, service.data.size());
                                }
                                service.showNotification(done.element + failed.element, false);
                                final ProcessDataListener skipAdapter = service.adapter;
                                if (skipAdapter != null) {
                                    skipAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            // Holds the source bytes for this item. On the read-failure path it is
                            // freed before the item is skipped.
                            final NativeBuffer nativeBuffer = new NativeBuffer();
                            try {
                                // Two items in a row with the same destination format share one
                                // open encoder. A different format reopens it.
                                if (encoder.format != ImageUtils.toNativeFormat(conversionData.destinationFormat)) {
                                    encoder.openEncoder(ImageUtils.toNativeFormat(conversionData.destinationFormat));
                                }
                                final FileExistenceChecker source = new FileExistenceChecker(service, fileItem.uri);
                                // check runs before readInto. An exception from either call, or
                                // from opening a codec, lands in the catch below and counts only
                                // this item as failed.
                                source.check();
                                source.readInto(nativeBuffer);
                                final int state = decoder.getState();
                                final TranscodeFormat sourceFormat = fileItem.format;
                                if (state != 1 || decoder.format != sourceFormat) {
                                    decoder.openDecoder(sourceFormat);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                nativeBuffer.free();
                                final int failedCount = ++failed.element;
                                final ProcessProgressUpdater readListener = service.progressListener;
                                if (readListener != null) {
                                    readListener.postProgress(done.element, failedCount, service.data.size());
                                }
                                service.showNotification(done.element + failed.element, false);
                                fileItem.errorMessage = ex.getMessage();
                                final ProcessDataListener readAdapter = service.adapter;
                                if (readAdapter != null) {
                                    readAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            // The holders are cleared for each item, so a result left from the
                            // previous file never stands in for this one.
                            header.element = null;
                            image.element = null;
                            sequence.element = null;
                            decodingHeader.element = true;
                            final int headerId = conversionData.conversionId;
                            // The trailing code tells the callbacks which stage they serve: 0 for
                            // the header, 1 for a sequence, 2 for a single image. Each
                            // ErrorCallback gets the same code as its DecodeCallback.
                            final DecodeCallback onHeader = new DecodeCallback(header, decodingHeader, service, 0);
                            final ErrorCallback onHeaderError = new ErrorCallback(image, decodingHeader, decodingImage,
                                    failed, service, done, size, 0);
                            // The loop does not rely on decodeHeader finishing before it returns.
                            // It sleeps in 5 ms steps until decodingHeader is false, and only then
                            // reads header.
                            decoder.decodeHeader(headerId, nativeBuffer, onHeader, onHeaderError);
                            while (decodingHeader.element) {
                                Thread.sleep(5L);
                            }
                            // A header that failed to decode was already counted by onItemFailed.
                            if (header.element == null) {
                                continue;
                            }
                            // Set before either decode path starts, so the wait at 169 cannot pass
                            // before the decode has run.
                            decodingImage.element = true;
                            // An animated header sends the whole buffer to the worker as a
                            // DecodeTask that fills sequence. A still image goes through
                            // decodeImage and fills image.
                            if (((ImageHeader) header.element).animated) {
                                final int sequenceId = conversionData.conversionId;
                                final DecodeCallback onSequence = new DecodeCallback(sequence, decodingImage, service, 1);
                                final ErrorCallback onSequenceError = new ErrorCallback(image, decodingHeader,
                                        decodingImage, failed, service, done, size, 1);
                                // This check sits outside both per-item try blocks. A decoder not
                                // in state 1 here ends the whole run through rethrow, instead of
                                // counting one failed item.
                                if (decoder.getState() != 1) {
                                    throw new IllegalStateException("Decoder not ready!");
                                }
                                // The task is given a Handler bound to the main looper, together
                                // with the sequence callbacks.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                final DecodeTask task = new DecodeTask(decoder, nativeBuffer, handler, onSequenceError,
                                        sequenceId, onSequence, 0);
                                decoder.worker.submit(task);
                            } else {
                                final int imageId = conversionData.conversionId;
                                final DecodeCallback onImage = new DecodeCallback(image, decodingImage, service, 2);
                                final ErrorCallback onImageError = new ErrorCallback(image, decodingHeader, decodingImage,
                                        failed, service, done, size, 2);
                                decoder.decodeImage(imageId, nativeBuffer, onImage, onImageError);
                            }

                            try {
                                while (decodingImage.element) {
                                    Thread.sleep(5L);
                                }
                                // A decode that failed left both image and sequence empty, and
                                // onItemFailed already counted the item.
                                if (image.element == null && sequence.element == null) {
                                    continue;
                                }
                                final boolean animated = ((ImageHeader) header.element).animated;
                                final String fileName = fileItem.title;
                                final CropData cropData = processData.cropData;
                                // Only an animated source with animToSequence set becomes a folder
                                // of frame files. Every other case writes a single output file.
                                if (animated && conversionData.animToSequence) {
                                    // each frame of the sequence is written as its own file into a folder
                                    if (cropData != null) {
                                        ImageUtils.applyTransformsToSequence(service, (ImageSequence) sequence.element, processData.cropData);
                                    }
                                    ImageUtils.applyResizeToSequence((ImageSequence) sequence.element, conversionData);
                                    final FileExistenceChecker out = service.out;
                                    // The folder name is made unique among the entries already in
                                    // out, so an existing folder is not reused.
                                    final String folderName = ImageUtils.buildUniqueName(fileName, null, out);
                                    final FileExistenceChecker folder = out.createDirectory(folderName);
                                    final Frame[] frames = ((ImageSequence) sequence.element).getFrames();
                                    for (int i = 0; i < frames.length; i++) {
                                        final Frame frame = frames[i];
                                        final NativeBuffer encoded = ImageUtils.encodeImage(service, service.transcoder,
                                                frame.getImage(), conversionData);
                                        // Frames are named by their index 0, 1, 2 and so on. Each
                                        // name is made unique inside the new folder, with the
                                        // destination format passed in.
                                        final String frameName = String.valueOf(i);
                                        folder.file(ImageUtils.buildUniqueName(frameName, conversionData.destinationFormat, folder)).writeFrom(encoded);
                                        processData.progress = (int) ((float) i
                                                / ((ImageSequence) sequence.element).getFramesCount() * 40) + 50;
                                        final ProcessDataListener frameAdapter = service.adapter;
                                        if (frameAdapter != null) {
                                            frameAdapter.onChanged(processData);
                                        }
                                    }
                                } else {
                                    final NativeBuffer encoded;
                                    // An animated source without animToSequence is encoded as one
                                    // sequence into a single file.
                                    if (animated) {
                                        if (cropData != null) {
                                            ImageUtils.applyTransformsToSequence(service, (ImageSequence) sequence.element,
                                                    processData.cropData);
                                        }
                                        ImageUtils.applyResizeToSequence((ImageSequence) sequence.element, conversionData);
                                        encoded = ImageUtils.encodeSequence(service, service.transcoder,
                                                (ImageSequence) sequence.element, conversionData);
                                    } else {
                                        // A still image gets applyTransforms with both flags true,
                                        // then resize, then a single encode.
                                        if (cropData != null) {
                                            ImageUtils.applyTransforms(service, (Image) image.element, processData.cropData, true,
                                                    true);
                                        }
                                        ImageUtils.applyResize((Image) image.element, conversionData);
                                        encoded = ImageUtils.encodeImage(service, service.transcoder, (Image) image.element,
                                                conversionData);
                                    }
                                    // Progress 90 marks the point after encoding and before the
                                    // file is written.
                                    processData.progress = 90;
                                    final ProcessDataListener encodedAdapter = service.adapter;
                                    if (encodedAdapter != null) {
                                        encodedAdapter.onChanged(processData);
                                    }
                                    final FileExistenceChecker out = service.out;
                                    // The output name is made unique within out for the
                                    // destination format, so an existing file of the same name is
                                    // not overwritten.
                                    out.file(ImageUtils.buildUniqueName(fileName, conversionData.destinationFormat, out)).writeFrom(encoded);
                                }
                                processData.progress = 100;
                                final ProcessDataListener doneAdapter = service.adapter;
                                if (doneAdapter != null) {
                                    doneAdapter.onChanged(processData);
                                }
                            } catch (Exception ex) {
                                // Covers crop, resize, encode and write failures. The item counts
                                // as failed, the total passed is size, and the loop moves on to
                                // the next item.
                                ex.printStackTrace();
                                final int failedCount = ++failed.element;
                                final ProcessProgressUpdater errorListener = service.progressListener;
                                if (errorListener != null) {
                                    errorListener.postProgress(done.element, failedCount, size);
                                }
                                service.showNotification(done.element + failed.element, false);
                                fileItem.errorMessage = ex.getMessage();
                                final ProcessDataListener errorAdapter = service.adapter;
                                if (errorAdapter != null) {
                                    errorAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            // Reached only when the item was written without an exception. The
                            // success count and notification are updated before the cancel check.
                            final int doneCount = ++done.element;
                            final ProcessProgressUpdater listener = service.progressListener;
                            if (listener != null) {
                                listener.postProgress(doneCount, failed.element, size);
                            }
                            service.showNotification(done.element + failed.element, false);
                            // When cancelled is set, the service stops after the current item and
                            // the remaining items are not processed.
                            if (service.cancelled) {
                                // Returning here also skips the analytics event for the item just
                                // finished. Cancellation is checked only after a successful item;
                                // skipped and failed items continue without checking.
                                service.stopSelf();
                                return;
                            }
                            // One select_content event is logged per completed item, with the
                            // destination format in content_type.
                            final Bundle bundle = new Bundle();
                            bundle.putString("item_id", "COMPL");
                            bundle.putString("item_name", "Completed");
                            bundle.putString("content_type", "Conversion to " + conversionData.destinationFormat + " completed!");
                            FirebaseAnalytics.getInstance(service).logEvent("select_content", bundle);
                        }
                        // With an empty data list the loop never runs. The service posts its first
                        // notification and stops here.
                        service.stopSelf();
                        return;
                    }
                case 8:
                    {
                        final BackgroundWorker worker = (BackgroundWorker) this.target;
                        // Looper.myLooper() returns the looper of the thread running this code, so
                        // it quits the worker's loop only when run on that thread. When it is
                        // null, only the fields are reset.
                        final Looper looper = Looper.myLooper();
                        if (looper != null) {
                            looper.quit();
                        }
                        // Clearing handler and setting state 0 mark the worker as stopped.
                        worker.handler = null;
                        worker.state = 0;
                        return;
                    }
                case 9:
                    {
                        final ConvertActivity activity = (ConvertActivity) this.target;
                        activity.getTranscoder().close();
                        return;
                    }
                case 10:
                    {
                        final ContextScheduler scheduler = (ContextScheduler) this.target;
                        // Builds GuardedSection code 7 around the scheduler and runs it through
                        // the scheduler's guard, which must be an EventStore.
                        final GuardedSection section = new GuardedSection(7, scheduler);
                        ((EventStore) scheduler.guard).runGuarded(section);
                        return;
                    }
                default:
                    {
                        final InstallationManager manager = (InstallationManager) this.target;
                        InstallationEntry entry;
                        // The static lock serializes this within the process. The second lock from
                        // acquireLock may be null, and the finally block checks for that before
                        // releasing.
                        synchronized (InstallationManager.lock) {
                            final AppHandle app = manager.app;
                            // ensureActive runs before anything touches the store.
                            app.ensureActive();
                            final InstallationStore processLock = InstallationStore.acquireLock(app.context);
                            try {
                                entry = manager.store.readEntry();
                                final RegistrationStatus status = entry.status;
                                // Only entries with no id yet, or marked for migration, get a new
                                // id and become UNREGISTERED. Any other status is passed on
                                // unchanged and not rewritten.
                                if (status == RegistrationStatus.NOT_GENERATED
                                        || status == RegistrationStatus.ATTEMPT_MIGRATION) {
                                    final String id = manager.createId(entry);
                                    final InstallationStore store = manager.store;
                                    final EntryBuilder builder = entry.toBuilder();
                                    builder.id = id;
                                    builder.setStatus(RegistrationStatus.UNREGISTERED);
                                    entry = builder.build();
                                    // The write happens while both locks are held, so another
                                    // reader under the same locks sees either the old entry or the
                                    // new one, never a partial one.
                                    store.writeEntry(entry);
                                }
                            } finally {
                                if (processLock != null) {
                                    processLock.releaseLock();
                                }
                            }
                        }
                        // Runs after both locks are released, with the new entry when one was
                        // written, or the unchanged entry otherwise. TaskRunnable code 2 is then
                        // queued on the manager's executor.
                        manager.onEntryUpdated(entry);
                        manager.executor.execute(new TaskRunnable(2, manager, false));
                        return;
                    }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions (such as from Thread.sleep) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, and the erased cast never checks at
        // runtime. The original throwable is thrown as is, and the RuntimeException return type
        // lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}

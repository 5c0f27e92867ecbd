package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.l_2;

import com.draviren.imageconverter.ConvertService;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.nblib.NativeBuffer;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.r1_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import apps.AppHandle;
import callback.ProcessDataListener;
import compat.RecreateHelper;
import compat.RecreationCallbacks;
import drag.DragHelper;
import endicon.ClearIconDelegate;
import endicon.DropdownIconDelegate;
import entries.InstallationEntry;
import entries.RegistrationStatus;
import events.EventStore;
import installations.InstallationManager;
import app.convert.ConversionData;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.ProcessData;
import persist.InstallationStore;
import refs.BooleanHolder;
import refs.IntHolder;
import refs.ObjectHolder;
import scheduling.ContextScheduler;
import sections.GuardedSection;
import sheet.SettleTracker;
import storage.FileExistenceChecker;
import support.EntryBuilder;
import support.PostedTask;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Runnable that picks its action by the code r and casts s to the type that action expects. Codes
 * with no case of their own, such as 3 and 11, fall to the default branch, so s must then be an
 * InstallationManager or the cast fails.
 */
public final class d_2 implements Runnable {
    public final int r;
    public final Object s;

    public d_2(int r, Object s) {
        this.r = r;
        this.s = s;
    }

    @Override
    public final void run() {
        // Any throwable from a case, checked ones included, leaves run() unwrapped through
        // rethrow.
        try {
            switch (this.r) {
                case 0:
                    ((n_2) this.s).invalidateOptionsMenu();
                    return;
                case 1:
                    {
                        final m_2 executor = (m_2) this.s;
                        // The pending runnable is cleared only after it returns normally, so if it
                        // throws it stays set and runs again on the next dispatch.
                        final Runnable runnable = executor.s;
                        if (runnable != null) {
                            runnable.run();
                            executor.s = null;
                        }
                        return;
                    }
                case 2:
                    p_2.b((p_2) this.s);
                    return;
                case 4:
                    {
                        final Activity activity = (Activity) this.s;
                        if (!activity.isFinishing()) {
                            final int sdk = Build.VERSION.SDK_INT;
                            // From API 28 a plain recreate() is used. Older levels try the
                            // reflective path first and fall back to recreate() on any failure.
                            if (sdk >= 28) {
                                activity.recreate();
                            } else {
                                // API 26 and 27 relaunch through the reflected method instead of recreate()
                                final boolean relaunch = sdk == 26 || sdk == 27;
                                final Method relaunchMethod = RecreateHelper.relaunchMethod;
                                recreation:
                                if ((!relaunch || relaunchMethod != null)
                                        && (RecreateHelper.stopMethod != null || RecreateHelper.altStopMethod != null)) {
                                    try {
                                        final Object token = RecreateHelper.tokenField.get(activity);
                                        if (token == null) {
                                            // A missing token or main thread object breaks out of
                                            // the labelled block, which leads to the plain
                                            // recreate().
                                            break recreation;
                                        }
                                        final Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                        if (mainThread == null) {
                                            break recreation;
                                        }
                                        final Application application = activity.getApplication();
                                        final RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        final Handler handler = RecreateHelper.mainHandler;
                                        // Posted before the relaunch, so it runs on the main
                                        // handler only after this call has returned.
                                        handler.post(new PostedTask(callbacks, token, 2));
                                        try {
                                            if (relaunch) {
                                                // Argument order and count must match the reflected
                                                // method's signature exactly; a mismatch throws,
                                                // which falls through to the plain recreate().
                                                relaunchMethod.invoke(mainThread, new Object[] { token, null, null, 0,
                                                        Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE });
                                            } else {
                                                activity.recreate();
                                            }
                                        } catch (Throwable t) {
                                            // The same type-3 task is posted on both the failure
                                            // path and the success path, so it runs whether or not
                                            // the relaunch throws.
                                            handler.post(new PostedTask(application, callbacks, 3));
                                            // The rethrow is caught just below, so a failed
                                            // relaunch still ends in activity.recreate().
                                            throw t;
                                        }
                                        handler.post(new PostedTask(application, callbacks, 3));
                                        return;
                                    } catch (Throwable t) {
                                        // fall back to a plain recreate below
                                    }
                                }
                                activity.recreate();
                            }
                        }
                        return;
                    }
                case 5:
                    {
                        final View view = (View) this.s;
                        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                        return;
                    }
                case 6:
                    {
                        final f0_2 owner = (f0_2) this.s;
                        // ON_PAUSE is dispatched only when s is 0. ON_STOP below also needs t,
                        // which only the pause step here sets, so stop never goes out without a
                        // pause first.
                        if (owner.s == 0) {
                            owner.t = true;
                            owner.w.S(l_2.ON_PAUSE);
                        }
                        if (owner.r == 0 && owner.t) {
                            owner.w.S(l_2.ON_STOP);
                            owner.u = true;
                        }
                        return;
                    }
                case 7:
                    {
                        final ConvertService service = (ConvertService) this.s;
                        // The total is taken once, before the loop. It is the denominator passed
                        // in most progress reports.
                        final int size = service.data.size();
                        final IntHolder done = new IntHolder();
                        final IntHolder failed = new IntHolder();
                        // These holders are shared with the decode callbacks. They are created
                        // once and reused for every item.
                        final BooleanHolder decodingHeader = new BooleanHolder();
                        final ObjectHolder header = new ObjectHolder();
                        final BooleanHolder decodingImage = new BooleanHolder();
                        final ObjectHolder image = new ObjectHolder();
                        final ObjectHolder sequence = new ObjectHolder();
                        // First report, with 0 done and 0 failed.
                        service.updateNotification(done.value + failed.value, false);
                        final Transcoder decoder = service.transcoder.acquire(0);
                        final Transcoder encoder = service.transcoder.acquire(1);
                        for (final ProcessData processData : service.data) {
                            final FileItem fileItem = processData.fileItem;
                            final int status = fileItem.status;
                            final ConversionData conversionData = processData.conversionData;
                            // items with status 3 or without conversion data are not converted and count as failed
                            if (status == 3 || conversionData == null) {
                                if (status != 3 && conversionData == null) {
                                    fileItem.error = "Conversion data is null!";
                                }
                                final int failedCount = ++failed.value;
                                final ProcessProgressUpdater skipListener = service.progressListener;
                                if (skipListener != null) {
                                    skipListener.onProgress(done.value, failedCount, service.data.size());
                                }
                                service.updateNotification(done.value + failed.value, false);
                                final ProcessDataListener skipAdapter = service.adapter;
                                if (skipAdapter != null) {
                                    skipAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            final NativeBuffer nativeBuffer;
                            try {
                                // The encoder is reinitialised only when the target format differs
                                // from the last item's, so a batch with one format initialises it
                                // once.
                                if (encoder.format != ImageUtils.toTranscodeFormat(conversionData.format)) {
                                    encoder.initEncoder(ImageUtils.toTranscodeFormat(conversionData.format));
                                }
                                final FileExistenceChecker source = new FileExistenceChecker(service, fileItem.source);
                                source.refresh();
                                nativeBuffer = new NativeBuffer();
                                nativeBuffer.allocate((int) source.size);
                                final InputStream input = source.openInput();
                                // Copies the source in 512 KiB chunks (524288 bytes). Offset
                                // advances by the bytes actually read, so short reads leave no
                                // gaps.
                                final byte[] chunk = new byte[524288];
                                int offset = 0;
                                int read;
                                while ((read = input.read(chunk)) != -1) {
                                    nativeBuffer.write(chunk, 0, read, offset);
                                    offset += read;
                                }
                                final int state = decoder.getState();
                                final TranscodeFormat sourceFormat = fileItem.sourceFormat;
                                // The decoder is reinitialised when it is not in state 1 or the
                                // source format changed.
                                if (state != 1 || decoder.format != sourceFormat) {
                                    decoder.initDecoder(sourceFormat);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                final int failedCount = ++failed.value;
                                final ProcessProgressUpdater readListener = service.progressListener;
                                if (readListener != null) {
                                    readListener.onProgress(done.value, failedCount, service.data.size());
                                }
                                service.updateNotification(done.value + failed.value, false);
                                fileItem.error = ex.getMessage();
                                final ProcessDataListener readAdapter = service.adapter;
                                if (readAdapter != null) {
                                    readAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            decodingHeader.value = true;
                            final int headerId = conversionData.id;
                            final DecodeCallback onHeader = new DecodeCallback(header, decodingHeader, service, 0);
                            final ErrorCallback onHeaderError = new ErrorCallback(image, decodingHeader, decodingImage,
                                    failed, service, done, size, 0);
                            decoder.decodeHeader(headerId, nativeBuffer, onHeader, onHeaderError);
                            // Polls every 5 ms until a header callback clears decodingHeader.
                            // There is no timeout, so a callback that never fires blocks the loop.
                            while (decodingHeader.value) {
                                Thread.sleep(5L);
                            }
                            decodingImage.value = true;
                            // Animated sources decode into sequence through a task on the
                            // decoder's worker thread; still images decode into image.
                            if (((ImageHeader) header.value).animated) {
                                final int sequenceId = conversionData.id;
                                final DecodeCallback onSequence = new DecodeCallback(sequence, decodingImage, service, 1);
                                final ErrorCallback onSequenceError = new ErrorCallback(image, decodingHeader,
                                        decodingImage, failed, service, done, size, 1);
                                if (decoder.getState() != 1) {
                                    // Thrown outside the per-item try, so it ends the whole run
                                    // instead of failing just this item.
                                    throw new IllegalStateException("Decoder not ready!");
                                }
                                final Handler handler = new Handler(Looper.getMainLooper());
                                final DecodeTask task = new DecodeTask(decoder, nativeBuffer, handler, onSequenceError,
                                        sequenceId, onSequence, 0);
                                decoder.worker.post(task);
                            } else {
                                final int imageId = conversionData.id;
                                final DecodeCallback onImage = new DecodeCallback(image, decodingImage, service, 2);
                                final ErrorCallback onImageError = new ErrorCallback(image, decodingHeader, decodingImage,
                                        failed, service, done, size, 2);
                                decoder.decodeImage(imageId, nativeBuffer, onImage, onImageError);
                            }

                            try {
                                while (decodingImage.value) {
                                    Thread.sleep(5L);
                                }
                                // At least one of image or sequence must have been filled by a
                                // callback. Otherwise the item fails with the conversion id in the
                                // message.
                                if (image.value == null && sequence.value == null) {
                                    throw new Exception("Failed to decode " + conversionData.id);
                                }
                                final boolean animated = ((ImageHeader) header.value).animated;
                                final String fileName = fileItem.fileName;
                                final CropData cropData = processData.cropData;
                                // With splitFrames, each frame of an animated source is encoded as
                                // its own file named by its index, inside a folder named after the
                                // source file.
                                if (animated && conversionData.splitFrames) {
                                    // each frame of the sequence is written as its own file into a folder
                                    if (cropData != null) {
                                        ImageUtils.cropSequence(service, (ImageSequence) sequence.value, processData.cropData);
                                    }
                                    ImageUtils.prepareSequence((ImageSequence) sequence.value, conversionData);
                                    final FileExistenceChecker out = service.out;
                                    final String folderName = ImageUtils.outputName(fileName, null, out);
                                    final FileExistenceChecker folder = out.directory(folderName);
                                    final Frame[] frames = ((ImageSequence) sequence.value).getFrames();
                                    for (int i = 0; i < frames.length; i++) {
                                        final Frame frame = frames[i];
                                        final NativeBuffer encoded = ImageUtils.encodeImage(service, service.transcoder,
                                                frame.getImage(), conversionData);
                                        final String frameName = String.valueOf(i);
                                        final OutputStream output = folder
                                                .file(ImageUtils.outputName(frameName, conversionData.format, service.out))
                                                .openOutput();
                                        final byte[] bytes = new byte[encoded.getDataLength()];
                                        int offset = 0;
                                        for (int count = 0; count >= 0; count = encoded.read(bytes, offset,
                                                encoded.getDataLength(), offset)) {
                                            offset += count;
                                        }
                                        output.write(bytes);
                                        output.close();
                                        // Frame progress covers 50 up to below 90. For example,
                                        // with 10 frames, i = 5 gives 5 / 10 * 40 + 50 = 70, and
                                        // the last frame gives 86.
                                        processData.progress = (int) ((float) i
                                                / ((ImageSequence) sequence.value).getFramesCount() * 40) + 50;
                                        final ProcessDataListener frameAdapter = service.adapter;
                                        if (frameAdapter != null) {
                                            frameAdapter.onChanged(processData);
                                        }
                                    }
                                } else {
                                    final NativeBuffer encoded;
                                    if (animated) {
                                        if (cropData != null) {
                                            ImageUtils.cropSequence(service, (ImageSequence) sequence.value,
                                                    processData.cropData);
                                        }
                                        ImageUtils.prepareSequence((ImageSequence) sequence.value, conversionData);
                                        encoded = ImageUtils.encodeSequence(service, service.transcoder,
                                                (ImageSequence) sequence.value, conversionData);
                                    } else {
                                        if (cropData != null) {
                                            ImageUtils.cropImage(service, (Image) image.value, processData.cropData, true,
                                                    true);
                                        }
                                        ImageUtils.prepareImage((Image) image.value, conversionData);
                                        encoded = ImageUtils.encodeImage(service, service.transcoder, (Image) image.value,
                                                conversionData);
                                    }
                                    // Encoding is done at this point; writing the file takes the
                                    // item from 90 to 100.
                                    processData.progress = 90;
                                    final ProcessDataListener encodedAdapter = service.adapter;
                                    if (encodedAdapter != null) {
                                        encodedAdapter.onChanged(processData);
                                    }
                                    final FileExistenceChecker out = service.out;
                                    final OutputStream output = out
                                            .file(ImageUtils.outputName(fileName, conversionData.format, out))
                                            .openOutput();
                                    final byte[] bytes = new byte[encoded.getDataLength()];
                                    int offset = 0;
                                    for (int count = 0; count >= 0; count = encoded.read(bytes, offset,
                                            encoded.getDataLength(), offset)) {
                                        offset += count;
                                    }
                                    output.write(bytes);
                                    output.close();
                                }
                                processData.progress = 100;
                                final ProcessDataListener doneAdapter = service.adapter;
                                if (doneAdapter != null) {
                                    doneAdapter.onChanged(processData);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                final int failedCount = ++failed.value;
                                final ProcessProgressUpdater errorListener = service.progressListener;
                                if (errorListener != null) {
                                    errorListener.onProgress(done.value, failedCount, size);
                                }
                                service.updateNotification(done.value + failed.value, false);
                                fileItem.error = ex.getMessage();
                                final ProcessDataListener errorAdapter = service.adapter;
                                if (errorAdapter != null) {
                                    errorAdapter.onChanged(processData);
                                }
                                continue;
                            }

                            // Only items that got through every step reach here and count as done.
                            final int doneCount = ++done.value;
                            final ProcessProgressUpdater listener = service.progressListener;
                            if (listener != null) {
                                listener.onProgress(doneCount, failed.value, size);
                            }
                            service.updateNotification(done.value + failed.value, false);
                            // When busy is set, the service stops after the current item and the
                            // remaining items are not processed.
                            if (service.busy) {
                                service.stopSelf();
                                return;
                            }
                            // One analytics event is logged per completed item, not one per batch.
                            final Bundle bundle = new Bundle();
                            bundle.putString("item_id", "COMPL");
                            bundle.putString("item_name", "Completed");
                            bundle.putString("content_type", "Conversion to " + conversionData.format + " completed!");
                            final f1_2 analytics = FirebaseAnalytics.getInstance(service).a;
                            analytics.f(new r1_2(analytics, null, "select_content", bundle, false));
                        }
                        // Reached once the whole list has been walked.
                        service.stopSelf();
                        return;
                    }
                case 8:
                    {
                        final BackgroundWorker worker = (BackgroundWorker) this.s;
                        // This quits the looper of the calling thread, so it has to run on the
                        // worker's own thread. The handler is cleared and state reset to 0 after
                        // that.
                        final Looper looper = Looper.myLooper();
                        if (looper != null) {
                            looper.quit();
                        }
                        worker.handler = null;
                        worker.state = 0;
                        return;
                    }
                case 9:
                    {
                        final ConvertActivity activity = (ConvertActivity) this.s;
                        activity.getTranscoder().close();
                        return;
                    }
                case 10:
                    {
                        final ContextScheduler scheduler = (ContextScheduler) this.s;
                        final GuardedSection section = new GuardedSection(7, scheduler);
                        ((EventStore) scheduler.guard).runGuarded(section);
                        return;
                    }
                case 12:
                    {
                        final SettleTracker tracker = (SettleTracker) this.s;
                        // Reset before any new settle step, so a follow-up post is not blocked by
                        // a stale flag.
                        tracker.posted = false;
                        final DragHelper helper = ((SideSheetBehavior) tracker.behavior).i;
                        // While the drag helper still reports movement, settling is driven toward
                        // the same target state again. The final state is applied only when h is
                        // 2.
                        if (helper != null && helper.continueSettling()) {
                            tracker.settleTo(tracker.targetState);
                        } else {
                            final SideSheetBehavior behavior = (SideSheetBehavior) tracker.behavior;
                            if (behavior.h == 2) {
                                behavior.r(tracker.targetState);
                            }
                        }
                        return;
                    }
                case 13:
                    ((ClearIconDelegate) this.s).showIcon(true);
                    return;
                case 14:
                    {
                        final DropdownIconDelegate delegate = (DropdownIconDelegate) this.s;
                        final boolean popupShowing = delegate.autoCompleteView.isPopupShowing();
                        // Keeps the checked state and the stored flag in line with whether the
                        // dropdown is showing right now.
                        delegate.setChecked(popupShowing);
                        delegate.popupShowing = popupShowing;
                        return;
                    }
                default:
                    {
                        final InstallationManager manager = (InstallationManager) this.s;
                        InstallationEntry entry;
                        // The class-wide lock covers threads in this process. The store lock,
                        // which can be null, is held around the read and write and is always
                        // released in finally.
                        synchronized (InstallationManager.lock) {
                            final AppHandle app = manager.app;
                            app.ensureActive();
                            final InstallationStore processLock = InstallationStore.acquireLock(app.context);
                            try {
                                entry = manager.store.readEntry();
                                final RegistrationStatus status = entry.status;
                                // A new id is created and the entry marked UNREGISTERED only for
                                // NOT_GENERATED or ATTEMPT_MIGRATION. Any other status keeps the
                                // stored entry, so repeated runs do not replace an existing id.
                                if (status == RegistrationStatus.NOT_GENERATED
                                        || status == RegistrationStatus.ATTEMPT_MIGRATION) {
                                    final String id = manager.createId(entry);
                                    final InstallationStore store = manager.store;
                                    final EntryBuilder builder = entry.toBuilder();
                                    builder.id = id;
                                    builder.setStatus(RegistrationStatus.UNREGISTERED);
                                    entry = builder.build();
                                    store.writeEntry(entry);
                                }
                            } finally {
                                if (processLock != null) {
                                    processLock.releaseLock();
                                }
                            }
                        }
                        // Called after both locks are released, with either the new entry or the
                        // unchanged one.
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
        throw (T) thrown;
    }
}

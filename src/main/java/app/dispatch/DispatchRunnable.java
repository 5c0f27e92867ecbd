/*
 * Packs many unrelated short jobs into one Runnable, so a single class can be posted to threads,
 * views or executors. An integer picks the job, and two untyped fields carry its inputs, which
 * each branch casts to the types it expects. The branches finish a background task and lower its
 * worker's pending count, show a loaded bitmap or a conversion error in the crop and conversion
 * screens, recompute a crop view's centred image bounds, finish a scheduled job, complete deferred
 * providers and lazy sets, run a task with a thread priority and policy, complete a future from a
 * callable, and force a high-priority upload before releasing a latch. Instances share no state,
 * and each branch touches only its own target and payload.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.callbacks.CropSelectionListener;
import app.callbacks.CropUiTask;
import app.convert.ConversionData;
import app.conversion.ConversionFragment;
import app.imageconvert.task.BackgroundWorker;
import kotlin.jvm.internal.Intrinsics;
import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagecropviewlib.ImageCropView;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.exceptions.EncoderException;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import components.DeferredProvider;
import components.LazyValueSet;
import app.crop.AspectRatio;
import app.databinding.ActivityCropBinding;
import app.databinding.FragmentConversionBinding;
import delivery.DeliveryPriority;
import inject.ProviderHandler;
import inject.ValueProvider;
import kotlin.jvm.internal.Ref;
import sending.BlockingSender;
import tasks.FutureHolder;
import threads.DelegatingFuture;
import threads.PriorityThreadFactory;
import transport.DeliveryContext;
import transport.TransportHandle;
import transport.TransportHub;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

// Runs one of several small tasks; kind selects the task, target and payload carry its inputs.
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch that run() takes. Values 3 to 11, 13 and 14 have their own case, and every
     * other value, including 0 to 2 and 12, runs the default upload-and-release branch.
     */
    public final int kind;
    
    /**
     * The object the task acts on. Its required type depends on kind, and a mismatch fails with
     * ClassCastException when run() casts it.
     */
    public final Object target;
    
    /**
     * The second input, whose type also depends on kind, for example a Bitmap for kinds 4 and 7 or
     * a CountDownLatch for the default branch.
     */
    public final Object payload;
    
    /**
     * General constructor. The caller must pair kind with a target and payload of the types its
     * case expects.
     */
    public DispatchRunnable(final Object target, final int kind, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 3: runs payload, then waits for target to go idle and counts one pending
     * task off.
     */
    public DispatchRunnable(Runnable payload, BackgroundWorker target) {
        this.kind = 3;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Only kind 7 sets this, and it stays null there when the fragment has no binding.
        View view = null;

        switch (kind) {
            case 3: {
                final Runnable runnable = (Runnable)this.payload;
                final BackgroundWorker bw = (BackgroundWorker)this.target;
                
                // Both checks throw if an input is null, before the task runs.
                Intrinsics.checkNotNullParameter(runnable, "$task");
                Intrinsics.checkNotNullParameter(bw, "this$0");
                
                // The task runs on the calling thread, so the busy wait below starts only after it
                // returns.
                runnable.run();
                
                // Wait until the worker is no longer busy.
                try {
                    // Polls every millisecond; an interrupt is rethrown unchecked, so pendingTasks
                    // is then left unchanged.
                    while (bw.busy) {
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                
                // Decremented under the worker's lock so concurrent finishers cannot lose an
                // update. A clear() while the task ran has already reset the count to 0.
                synchronized (bw) {
                    if (bw.pendingTasks > 0) bw.pendingTasks--;
                }
                return;
            }
            case 4: {
                final CropActivity target = (CropActivity)this.target;
                final Bitmap payload = (Bitmap)this.payload;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$bm");
                // Shows the crop view with the new bitmap, then hides the progress view once the
                // listener is attached.
                target.getBinding().cropView.setVisibility(View.VISIBLE);
                target.getBinding().cropView.setImageBitmap(payload);
                ActivityCropBinding binding = target.getBinding();

                // The listener is built with 1 here, while kind 5 passes 0. Apart from that and
                // the task posted below, the two branches set up the view the same way.
                CropSelectionListener listener = new CropSelectionListener(target, 1);
                binding.cropView.setOnCropChangeListener(listener);
                target.getBinding().progressView.setVisibility(View.INVISIBLE);
                
                binding = target.getBinding();

                CropUiTask task = new CropUiTask(target, 4);
                // Posting queues the task on the view's thread to run later, not inside this call.
                binding.cropView.post(task);
                return;
            }
            case 5: {
                final CropActivity target = (CropActivity)this.target;
                // The bitmap arrives wrapped in a shared reference and is read from its element
                // field, then cast to Bitmap.
                final Ref.ObjectRef<?> payload = (Ref.ObjectRef<?>)this.payload;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$bm");
                target.getBinding().cropView.setVisibility(View.VISIBLE);
                target.getBinding().cropView.setImageBitmap((Bitmap)payload.element);
                ActivityCropBinding binding = target.getBinding();

                CropSelectionListener listener = new CropSelectionListener(target, 0);
                binding.cropView.setOnCropChangeListener(listener);
                target.getBinding().progressView.setVisibility(View.INVISIBLE);
                return;
            }
            case 6: {
                final ConversionFragment target = (ConversionFragment)this.target;
                final EncoderException payload = (EncoderException)this.payload;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$e");
                // The error path still refreshes the info text from the requested destination size
                // and colour space, first converting the target depth to a bit count.
                final BitDepth destinationDepth = target.params.destinationDepth;

                final int bits;
                // BIT_8 gives 8 bits, BIT_32F gives 32, anything else 16.
                switch (destinationDepth) {
                    default: {
                        bits = 16;
                        break;
                    }
                    case BIT_32F: {
                        bits = 32;
                        break;
                    }
                    case BIT_8: {
                        bits = 8;
                        break;
                    }
                }

                ConversionData params = target.params;

                // The bit count fits in a byte because the largest value is 32. The last argument
                // is passed as 0.
                target.updateInfoText(params.destinationWidth, params.destinationHeight, (byte)bits, params.destinationCS, 0);
                // Controls are enabled again so the user can retry after the failure shown in the
                // toast.
                target.setControlsEnabled(true);
                Toast.makeText(target.requireContext(), payload.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 7: {
                ImageView previewView;
                final ConversionFragment target = (ConversionFragment)this.target;
                final Bitmap payload = (Bitmap)this.payload;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$bm");

                // The binding can be null, so each view access is guarded, and the rest of the
                // branch still runs without it.
                FragmentConversionBinding binding = target.binding;
                if (binding != null) {
                    previewView = binding.previewImage;
                } else {
                    previewView = null;
                }

                if (previewView != null) {
                    previewView.setImageBitmap(payload);
                }
                
                binding = target.binding;
                
                if (binding != null) {
                    view = binding.progressView;
                }
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }

                ConversionData params = target.params;

                // After the preview is shown, the size fields, format list and details are
                // refreshed from params, and a new preview load is started.
                target.updateSizeFields(params.destinationWidth, params.destinationHeight);
                target.setupFormatDropdown();
                target.loadDetails();
                target.loadPreviewAsync();
                return;
            }
            case 8: {
                final ImageCropView target = (ImageCropView)this.target;
                final Drawable drawable = (Drawable)this.payload;
                Intrinsics.checkNotNullParameter(target, "this$0");
                // The 3x3 image matrix is flattened row by row, so index 0 is the x scale and
                // index 4 the y scale. Translation is not read because the bounds are recentred in
                // the view.
                final float[] array = new float[9];
                target.getImageMatrix().getValues(array);
                final float scaleX = array[0];
                final float scaleY = array[4];
                final Rect imageBounds = target.imageBounds;
                if (drawable != null) {
                    final int intrinsicWidth = drawable.getIntrinsicWidth();
                    final int intrinsicHeight = drawable.getIntrinsicHeight();
                    // Example: a 400x300 drawable at scale 0.5 in a 1000x800 view gives 200x150,
                    // so the bounds are left 400, top 325, right 600, bottom 475.
                    final int scaledWidth = (int)(float)Math.rint(intrinsicWidth * scaleX);
                    final int scaledHeight = (int)(float)Math.rint(intrinsicHeight * scaleY);
                    imageBounds.left = (target.getWidth() - scaledWidth) / 2;
                    final int top = imageBounds.top = (target.getHeight() - scaledHeight) / 2;
                    imageBounds.right = imageBounds.left + scaledWidth;
                    imageBounds.bottom = top + scaledHeight;
                }
                else {
                    // Without a drawable the bounds become empty, which also empties the selection
                    // and skips the ratio resize.
                    imageBounds.setEmpty();
                }
                // The selection is reset to the whole image before any ratio constraint is
                // applied.
                target.selectionBounds.set(imageBounds);
                // R_C skips the resize. Any other ratio reshapes the selection through
                // resizeWithRatio with zero offsets.
                if (!imageBounds.isEmpty() && target.ratio != AspectRatio.R_C) {
                    target.resizeWithRatio(0, 0.0f, 0.0f);
                }
                // Redraws so the new bounds and selection appear.
                target.invalidate();
                return;
            }
            case 9: {
                final JobInfoSchedulerService target = (JobInfoSchedulerService)this.target;
                final JobParameters payload = (JobParameters)this.payload;
                // Passing false tells the scheduler that the job does not need to be rescheduled.
                target.jobFinished(payload, false);
                return;
            }
            case 10: {
                final DeferredProvider target = (DeferredProvider)this.target;
                final ValueProvider payload = (ValueProvider)this.payload;
                // A provider may be supplied only once. The check runs before the lock, and a
                // second call throws here.
                if (target.delegate != DeferredProvider.EMPTY_PROVIDER) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                final ProviderHandler pendingHandler;
                // The handler is taken and the delegate set in one locked step. The handler is
                // then called after the lock is released, so its work does not hold target's
                // monitor.
                synchronized (target) {
                    pendingHandler = target.handler;
                    target.handler = null;
                    target.delegate = payload;
                }
                pendingHandler.handle(payload);
                return;
            }
            case 11: {
                final LazyValueSet target = (LazyValueSet)this.target;
                final ValueProvider payload = (ValueProvider)this.payload;
                // Under the lock, while values is still null the provider is queued for later.
                // Otherwise it is resolved at once and its value added.
                synchronized (target) {
                    if (target.values == null) {
                        target.pendingProviders.add(payload);
                    }
                    else {
                        target.values.add((Object)payload.get());
                    }
                }
                return;
            }
            case 13: {
                final PriorityThreadFactory target = (PriorityThreadFactory)this.target;
                final Runnable payload = (Runnable)this.payload;
                // The priority and StrictMode policy apply to the current thread, so they must be
                // set on the running thread before the task starts.
                android.os.Process.setThreadPriority(target.priority);
                final StrictMode.ThreadPolicy threadPolicy = target.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                payload.run();
                return;
            }
            case 14: {
                final Callable target = (Callable)this.target;
                final FutureHolder payload = (FutureHolder)this.payload;
                try {
                    // Any Exception from the callable becomes the future's failure. Throwables
                    // that are not Exceptions propagate out of run().
                    final Object call = target.call();
                    ((DelegatingFuture)payload.future).setResult(call);
                }
                catch (Exception ex) {
                    ((DelegatingFuture)payload.future).setFailure((Exception)ex);
                }
                return;
            }
            default: {
                final BlockingSender target = (BlockingSender)this.target;
                final CountDownLatch countDownLatch = (CountDownLatch)this.payload;
                // Calling getClass() only forces a null check, so a null target throws here before
                // any upload.
                target.getClass();
                try {
                    final TransportHandle h = target.transport;
                    final DeliveryPriority highest = DeliveryPriority.HIGHEST;
                    // A null transport fails this check too, and is only logged.
                    if (h instanceof TransportHandle) {
                        // The upload uses the transport's context raised to HIGHEST priority, with
                        // 1 as the second argument.
                        final DeliveryContext deliveryContext = h.context.withPriority(highest);
                        TransportHub.getInstance().uploader.upload(deliveryContext, 1);
                    }
                    else {
                        final String tag = "TRuntime.".concat("ForcedSender");
                        // The warning is written only when the tag's level allows WARN, which is
                        // 5.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", h));
                        }
                    }
                }
                catch (SQLException ex2) {
                }
                // The latch is counted down even after an SQLException from the upload, so a
                // thread waiting on it is released in that case as well.
                countDownLatch.countDown();
                return;
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable passes out as it is. The declared return type
        // lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

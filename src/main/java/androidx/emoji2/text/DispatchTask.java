package androidx.emoji2.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.draviren.imagelib.Image;

import app.conversion.ConversionFragment;
import app.conversion.EncodeBitmapRunnable;
import app.convert.ConversionData;
import app.convert.CropData;
import app.imageconvert.task.ImageUtils;
import app.imageconvert.task.Transcoder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * Runnable that picks its action by kind and casts its three inputs to the types that action
 * expects.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object params;
    public final Object payload;
    public final int kind;

    public DispatchTask(Object target, Object params, Object payload, int kind) {
        this.target = target;
        this.params = params;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // EncodeTask: the open encoder cannot write an image sequence. target is the
                // error callback, params the ConversionData, payload the Transcoder.
                Function2 failed = (Function2) target;
                ConversionData data = (ConversionData) params;
                Transcoder converter = (Transcoder) payload;
                failed.invoke(data.conversionId, converter.format + ": The encoder does not support image sequences!");
                return;
            }
            case 2: {
                // ConversionFragment's worker: convertedImage becomes a copy of sourceImage with
                // the file's crop, rotation, flips and background removal, and is shown fitted to
                // the preview. target is the fragment, params its CropData (or null), payload the
                // holder that takes the bitmap.
                ConversionFragment fragment = (ConversionFragment) target;
                CropData crop = (CropData) params;
                Ref.ObjectRef holder = (Ref.ObjectRef) payload;
                Image source = fragment.sourceImage;
                if (source == null || !source.isCreated()) {
                    return;
                }
                Context context = fragment.requireContext();
                Image converted = source.copy();
                if (crop != null) {
                    ImageUtils.applyTransforms(context, converted, crop, true, true);
                }
                if (fragment.convertedImage != null) {
                    fragment.convertedImage.destroy();
                }
                fragment.convertedImage = converted;
                Bitmap bitmap = EncodeBitmapRunnable.drawPreview(fragment, converted);
                if (bitmap == null) {
                    return;
                }
                holder.element = bitmap;
                new Handler(Looper.getMainLooper()).post(new EncodeBitmapRunnable(holder, fragment));
                return;
            }
        }
    }
}

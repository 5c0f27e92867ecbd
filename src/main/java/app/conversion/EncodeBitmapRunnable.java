/*
 * Encodes the fragment's converted image and shows a scaled preview of it, in two kinds chosen by
 * the order of the constructor arguments. Kind 0 resizes and encodes the converted image with the
 * activity's transcoder pool. It then draws the image into a bitmap sized by previewBitmap, stores
 * that bitmap in bitmapHolder, and posts the encoded size and the holder to the main thread. Kind
 * 1 puts the bitmap held in its holder into the preview view. The fragment's suspended flag is set
 * while encoding; if pendingRestore is found afterwards, the images are released and the worker
 * stopped instead of showing anything.
 */
package app.conversion;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.databinding.FragmentConversionBinding;
import app.dispatch.DispatchRunnable;
import app.imageconvert.task.BackgroundWorker;
import app.imageconvert.task.ImageUtils;
import app.imageconvert.task.TranscoderPool;
import kotlin.jvm.internal.Ref;
import app.ui.UiRunnable;

import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.imagelib.exceptions.EncoderException;
import com.draviren.nblib.NativeBuffer;

import java.util.Objects;

public final class EncodeBitmapRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    /**
     * A mutable reference cell, so a bitmap made by kind 0 can be read later through the same
     * cell.
     */
    public final Ref.ObjectRef bitmapHolder;

    /**
     * Passing the holder first builds kind 1, which displays the bitmap.
     */
    public EncodeBitmapRunnable(Ref.ObjectRef bitmapHolder, ConversionFragment conversionFragment) {
        this.kind = 1;
        this.bitmapHolder = bitmapHolder;
        this.fragment = conversionFragment;
    }

    /**
     * Passing the fragment first builds kind 0, which encodes and draws.
     */
    public EncodeBitmapRunnable(ConversionFragment conversionFragment, Ref.ObjectRef bitmapHolder) {
        this.kind = 0;
        this.fragment = conversionFragment;
        this.bitmapHolder = bitmapHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Ref.ObjectRef bitmapHolder = this.bitmapHolder;
        ConversionFragment conversionFragment = this.fragment;
        switch (i) {
            case 0:
                BackgroundWorker backgroundWorker = conversionFragment.worker;
                Image image = conversionFragment.convertedImage;
                // Nothing happens when there is no converted image or it has not been created yet.
                if (image != null && image.isCreated()) {
                    // suspended covers the resize and the encode; both the success path and the
                    // EncoderException path clear it before checking pendingRestore.
                    conversionFragment.suspended = true;
                    Image image2 = conversionFragment.convertedImage;
                    Objects.requireNonNull(image2);
                    ImageUtils.applyResize(image2, conversionFragment.params);
                    try {
                        Context context = conversionFragment.requireContext();
                        TranscoderPool transcoder = ((ConvertActivity) conversionFragment.requireActivity()).getTranscoder();
                        Image image3 = conversionFragment.convertedImage;
                        Objects.requireNonNull(image3);
                        NativeBuffer encodeImage = ImageUtils.encodeImage(context, transcoder, image3, conversionFragment.params);
                        // dataLength is handed to UiRunnable kind 7 below.
                        int dataLength = encodeImage.getDataLength();
                        conversionFragment.suspended = false;
                        // pendingRestore is checked only after encoding, so a fragment torn down
                        // mid-encode releases its images and has its worker cleared and
                        // interrupted here instead of drawing a preview.
                        if (conversionFragment.pendingRestore) {
                            Log.w("ConversionFragment", "Release resources after fragment destroy.");
                            conversionFragment.releaseImages();
                            backgroundWorker.clear();
                            backgroundWorker.interrupt();
                            return;
                        }
                        // fit the preview into the placeholder while keeping the image's aspect ratio
                        Image image4 = conversionFragment.convertedImage;
                        Objects.requireNonNull(image4);
                        // The bitmap goes into the holder before drawing, so the error path and
                        // later readers of the holder can both reach it.
                        bitmapHolder.element = previewBitmap(conversionFragment, image4);
                        try {
                            Image image6 = conversionFragment.convertedImage;
                            Objects.requireNonNull(image6);
                            Context context2 = conversionFragment.requireContext();
                            Object obj = bitmapHolder.element;
                            Objects.requireNonNull(obj);
                            image6.writeBitmap(context2, (Bitmap) obj, false);
                        } catch (DecoderException e) {
                            // On a draw failure the bitmap's pixel memory is returned at once with
                            // recycle, and the error is shown as ShowDecoderErrorRunnable kind 1.
                            Bitmap bitmap = (Bitmap) bitmapHolder.element;
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new ShowDecoderErrorRunnable(1, conversionFragment, e));
                        }
                        // After the draw attempt, UiRunnable kind 7 gets the encoded length and
                        // the holder on the main thread.
                        new Handler(Looper.getMainLooper()).post(new UiRunnable(conversionFragment, dataLength, bitmapHolder, 7));
                        return;
                    } catch (EncoderException e2) {
                        // An encoding failure clears suspended the same way, then either releases
                        // resources or shows the error through DispatchRunnable kind 6.
                        conversionFragment.suspended = false;
                        if (conversionFragment.pendingRestore) {
                            Log.w("ConversionFragment", "Release resources after fragment destroy.");
                            conversionFragment.releaseImages();
                            backgroundWorker.clear();
                            backgroundWorker.interrupt();
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(conversionFragment, 6, e2));
                        return;
                    }
                }
                return;
            default:
                // A null holder leaves whatever the preview view already shows.
                if (bitmapHolder.element != null) {
                    FragmentConversionBinding binding = conversionFragment.binding;
                    Objects.requireNonNull(binding);
                    Object obj2 = bitmapHolder.element;
                    binding.previewImage.setImageBitmap((Bitmap) obj2);
                    return;
                }
                return;
        }
    }

    /**
     * A new ARGB_8888 bitmap that fits the fragment's preview placeholder while keeping the image's
     * aspect ratio.
     */
    public static Bitmap previewBitmap(ConversionFragment conversionFragment, Image image) {
        // The cast to float keeps the fraction: a 400×300 placeholder gives 1.33 here, where
        // integer division would give 1.
        float placeholderRatio = (float) conversionFragment.noImagePlaceHolderWidth / conversionFragment.noImagePlaceHolderHeight;
        float imageRatio = (float) image.getWidth() / image.getHeight();
        // Example with a 400×300 placeholder (ratio 1.33). A 1000×500 image (ratio
        // 2.0) gives width 400 and height rint(400 / 2.0) = 200. A 500×1000 image
        // (ratio 0.5) gives height 300 and width rint(300 × 0.5) = 150.
        // A side is at least 1, so a placeholder not measured yet (0x0) still gets a bitmap.
        int width = Math.max(1, placeholderRatio < imageRatio ? conversionFragment.noImagePlaceHolderWidth : (int) (float) Math.rint(conversionFragment.noImagePlaceHolderHeight * imageRatio));
        // In the wide case the height is derived from the final width, so both sides stay at the
        // image's ratio.
        int height = Math.max(1, placeholderRatio >= imageRatio ? conversionFragment.noImagePlaceHolderHeight : (int) (float) Math.rint(width / imageRatio));
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The image drawn into a new preview bitmap, or null when it can't be drawn, after the error is
     * shown as ShowDecoderErrorRunnable kind 1.
     */
    public static Bitmap drawPreview(ConversionFragment conversionFragment, Image image) {
        // This uses the same sizing as kind 0, but the bitmap is returned instead of being stored
        // in a holder.
        Bitmap bitmap = previewBitmap(conversionFragment, image);
        try {
            image.writeBitmap(conversionFragment.requireContext(), bitmap, false);
            return bitmap;
        } catch (DecoderException e) {
            new Handler(Looper.getMainLooper()).post(new ShowDecoderErrorRunnable(1, conversionFragment, e));
            return null;
        }
    }
}

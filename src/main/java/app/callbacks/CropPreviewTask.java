/*
 * Applies one crop-screen edit in two passes that share a mutable bitmap box. The pass built with
 * kind 0 chooses a case from CropTypeMapper.ordinal(type). Depending on the case, it moves the
 * crop selection, mirrors or turns the activity's edited image, or switches background removal. It
 * then renders the edited image into a new ARGB_8888 bitmap sized to fit the crop view and stores
 * it in the box. It finishes by posting a kind 1 copy of itself, with the same box and type, to
 * the main looper. The kind 1 pass re-enables inputs, shows the stored bitmap, resets the crop
 * values for some type codes and queues a preview update.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import app.convert.CropData;
import app.dispatch.DispatchRunnable;
import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.exceptions.DecoderException;
import app.databinding.ActivityCropBinding;
import kotlin.jvm.internal.Ref;
import app.imaging.ImageOrientation;
import kotlin.jvm.internal.Intrinsics;
import app.state.CropTypeMapper;

public final class CropPreviewTask implements Runnable {
    public final CropActivity activity;
    /**
     * Raw type code. Kind 0 maps it through CropTypeMapper.ordinal to pick a case. Kind 1 compares
     * the raw value itself against 2, 3, 6 and 7.
     */
    public final int type;
    /**
     * Mutable box shared by the kind 0 pass and the kind 1 task it posts, so a bitmap stored in
     * one pass is read by the other. It is set to null when a render fails with a
     * DecoderException.
     */
    public final Ref.ObjectRef<Bitmap> bitmapHolder;
    /**
     * 0 selects the edit-and-render pass and any other value the display pass. It is fixed by
     * which constructor is called.
     */
    public final int kind;

    /**
     * Builds the display pass (kind 1). The two constructors differ only in parameter order, so
     * putting the int first instead of last selects the other pass.
     */
    public CropPreviewTask(CropActivity cropActivity, Ref.ObjectRef<Bitmap> bitmapHolder, int type) {
        this.kind = 1;
        this.activity =cropActivity;
        this.bitmapHolder = bitmapHolder;
        this.type = type;
    }

    /**
     * Builds the edit-and-render pass (kind 0). The type comes first.
     */
    public CropPreviewTask(int type,  CropActivity cropActivity,Ref.ObjectRef<Bitmap> bitmapHolder) {
        this.kind = 0;
        this.type = type;
        this.activity = cropActivity;
        this.bitmapHolder = bitmapHolder;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                CropData cropData;
                Image currentImage;
                // The cases below are CropTypeMapper's ordinal for type, not type itself. An
                // ordinal with no case does nothing here but still reaches the kind 1 post after
                // the switch.
                switch (CropTypeMapper.ordinal(this.type)) {
                    case 0:
                        // Converts the stored crop values, held in display pixels, into view
                        // coordinates on the drawn image. Each value is divided by the display
                        // width or height, scaled by the on-screen image size from these bounds,
                        // then offset by the bounds' left or top.
                        RectF imageDispBounds = this.activity.getBinding().cropImageView.getImageBounds();
                        float imageWidthPx = imageDispBounds.right - imageDispBounds.left;
                        cropData = this.activity.cropData;
                        // Intrinsics.checkNotNull throws NullPointerException when cropData is
                        // null, so every case that reads the crop data needs it set on the
                        // activity.
                        Intrinsics.checkNotNull(cropData);
                        // Example: bounds left 100 and right 700 (600 px wide), display width
                        // 1200, leftPaddingPx 300 gives 100 + 300 / 1200 * 600 = 250.
                        float left = imageDispBounds.left + (float) cropData.leftPaddingPx / (float)  this.activity.getDisplayWidth() * imageWidthPx;
                        float imageHeightPx = imageDispBounds.bottom - imageDispBounds.top;
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        float top = imageDispBounds.top + (float) cropData.topPaddingPx / (float)  this.activity.getDisplayHeight() * imageHeightPx;
                        imageWidthPx = imageDispBounds.right - imageDispBounds.left;
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        // rightPaddingPx is offset from the image's left edge, the same as
                        // leftPaddingPx. With the numbers above and rightPaddingPx 1200, the right
                        // side is 100 + 1200 / 1200 * 600 = 700, the image's right edge. This
                        // matches the kind 1 reset, which stores the full display width here.
                        float right = imageDispBounds.left + (float) cropData.rightPaddingPx / (float)  this.activity.getDisplayWidth() * imageWidthPx;
                        imageHeightPx = imageDispBounds.bottom - imageDispBounds.top;
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        // Example: bounds top 50 and bottom 450 (400 px high), display height 800,
                        // bottomPaddingPx 800 gives 50 + 800 / 800 * 400 = 450, the image's bottom
                        // edge.
                        float bottom = imageDispBounds.top + (float) cropData.bottomPaddingPx / (float)  this.activity.getDisplayHeight() * imageHeightPx;
                        ActivityCropBinding binding = this.activity.getBinding();
                        RectF newSelectionBounds = new RectF(left, top, right, bottom);
                        binding.cropImageView.setSelectionBounds(newSelectionBounds);
                        // This case makes no bitmap, so the holder keeps its current element. Kind
                        // 1 shows that element again if it is non-null.
                        break;
                    case 1:
                        // Rotated by 90 or 270 degrees: the visible axes are swapped
                        mirror: {
                            // The mirror axis depends on the stored rotation. For 90 or 270
                            // control falls through to mirrorX after the labelled block's inner
                            // ifs. Any other value mirrors on Y and leaves the block with break.
                            cropData = this.activity.cropData;
                            Intrinsics.checkNotNull(cropData);
                            if (cropData.rotation != 90) {
                                cropData = this.activity.cropData;
                                Intrinsics.checkNotNull(cropData);
                                if (cropData.rotation != 270) {
                                    currentImage = this.activity.editedImage;
                                    if (currentImage != null) {
                                        currentImage.mirrorY();
                                    }
                                    break mirror;
                                }
                            }

                            currentImage = this.activity.editedImage;
                            if (currentImage != null) {
                                currentImage.mirrorX();
                            }
                        }

                        currentImage = this.activity.editedImage;
                        // The render runs only if an edited image exists and reports isCreated.
                        // Otherwise the holder is left as it was.
                        if (currentImage != null && currentImage.isCreated()) {

                            // Fits the image inside the crop view. If the view's width-to-height
                            // ratio is below the image's, the bitmap takes the full view width;
                            // otherwise it takes the full view height. The other side is rounded
                            // with Math.rint, which rounds halves to even.
                            float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                            Image widthSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(widthSource);
                            float imageWidth = widthSource.getWidth();
                            Image heightSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(heightSource);

                            float aspectRatio = imageWidth / (float) heightSource.getHeight();
                            if (targetAspectRatio < aspectRatio) {
                                int width = this.activity.viewWidth;
                                // Example: view 1000x800 (ratio 1.25) and image 4000x2000 (ratio
                                // 2.0). Since 1.25 < 2.0, the bitmap is 1000 by rint(1000 / 2.0) =
                                // 500.
                                int height = (int) (float) Math.rint((float) width / aspectRatio);
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                // Example: view 1000x800 and image 1000x2000 (ratio 0.5). Since
                                // 1.25 is not below 0.5, the bitmap is rint(800 * 0.5) = 400 by
                                // 800. A zero view height makes the view ratio infinite or NaN, so
                                // control lands here with a width of 0. Bitmap.createBitmap throws
                                // IllegalArgumentException for a width or height of 0.
                                int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                int height = this.activity.viewHeight;
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }

                            // The bitmap is already in the holder before this block, so the catch
                            // can find it, recycle it and clear the holder.
                            try {
                                Image target = this.activity.editedImage;
                                Intrinsics.checkNotNull(target);
                                Object bitmap = this.bitmapHolder.element;
                                Intrinsics.checkNotNull(bitmap);
                                // Draws the edited image into the bitmap just created. A
                                // DecoderException from this call goes to the catch below.
                                target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);
                            } catch (DecoderException e) {

                                // On a decoder failure the new bitmap is recycled to release its
                                // pixel memory and taken out of the holder, so kind 1 shows no
                                // recycled bitmap, and the message is toasted on the main thread. The
                                // number passed only tells ErrorToastTask which case failed.
                                Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                if (failedBitmap != null) {
                                    failedBitmap.recycle();
                                    this.bitmapHolder.element = null;
                                }

                                (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,0));
                            }
                        }
                        break;
                    case 2:
                        // Rotated by 90 or 270 degrees: the visible axes are swapped
                        mirror: {
                            // The reverse of case 1: rotation 90 or 270 mirrors on Y, and any
                            // other rotation mirrors on X.
                            cropData = this.activity.cropData;
                            Intrinsics.checkNotNull(cropData);
                            if (cropData.rotation != 90) {
                                cropData = this.activity.cropData;
                                Intrinsics.checkNotNull(cropData);
                                if (cropData.rotation != 270) {
                                    currentImage = this.activity.editedImage;
                                    if (currentImage != null) {
                                        currentImage.mirrorX();
                                    }
                                    break mirror;
                                }
                            }

                            currentImage = this.activity.editedImage;
                            if (currentImage != null) {
                                currentImage.mirrorY();
                            }
                        }

                        currentImage = this.activity.editedImage;
                        // Same fit-and-render steps as case 1. Only the number passed to
                        // ErrorToastTask on failure differs.
                        if (currentImage != null && currentImage.isCreated()) {
                            float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                            Image widthSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(widthSource);
                            float imageWidth = widthSource.getWidth();
                            Image heightSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(heightSource);
                            float aspectRatio = imageWidth / (float) heightSource.getHeight();
                            if (targetAspectRatio < aspectRatio) {
                                int width = this.activity.viewWidth;
                                int height = (int) (float) Math.rint((float) width / aspectRatio);
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                int height = this.activity.viewHeight;
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }

                            try {
                                Image target = this.activity.editedImage;
                                Intrinsics.checkNotNull(target);
                                Object bitmap = this.bitmapHolder.element;
                                Intrinsics.checkNotNull(bitmap);
                                target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);

                            } catch (DecoderException e) {

                                Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                if (failedBitmap != null) {
                                    failedBitmap.recycle();
                                    this.bitmapHolder.element = null;
                                }

                                (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,1));
                            }
                        }
                        break;
                    case 3:
                        currentImage = this.activity.editedImage;
                        if (currentImage != null) {
                            // The fit below reads the width and height again after this call, so
                            // the bitmap is sized for the image as rotateLeft leaves it.
                            currentImage.rotateLeft();
                        }

                        currentImage = this.activity.editedImage;
                        if (currentImage != null && currentImage.isCreated()) {

                            float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                            Image widthSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(widthSource);

                            float imageWidth = widthSource.getWidth();
                            Image heightSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(heightSource);

                            float aspectRatio = imageWidth / (float) heightSource.getHeight();
                            if (targetAspectRatio < aspectRatio) {
                                int width = this.activity.viewWidth;
                                int height = (int) (float) Math.rint((float) width / aspectRatio);
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                int height = this.activity.viewHeight;
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }

                            try {
                                Image target = this.activity.editedImage;
                                Intrinsics.checkNotNull(target);
                                Object bitmap = this.bitmapHolder.element;
                                Intrinsics.checkNotNull(bitmap);
                                target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);
                            } catch (DecoderException e) {
                                Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                if (failedBitmap != null) {
                                    failedBitmap.recycle();
                                    this.bitmapHolder.element = null;
                                }

                                (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,2));
                            }
                        }
                        break;
                    case 4:
                        currentImage = this.activity.editedImage;
                        if (currentImage != null) {
                            // Same steps as case 3, with rotateRight instead of rotateLeft.
                            currentImage.rotateRight();
                        }

                        currentImage = this.activity.editedImage;
                        if (currentImage != null && currentImage.isCreated()) {
                            float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                            Image widthSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(widthSource);
                            float imageWidth = widthSource.getWidth();
                            Image heightSource = this.activity.editedImage;
                            Intrinsics.checkNotNull(heightSource);
                            float aspectRatio = imageWidth / (float) heightSource.getHeight();
                            if (targetAspectRatio < aspectRatio) {
                                int width = this.activity.viewWidth;
                                int height = (int) (float) Math.rint((float) width / aspectRatio);
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                int height = this.activity.viewHeight;
                                this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }

                            try {
                                Image target = this.activity.editedImage;
                                Intrinsics.checkNotNull(target);
                                Object bitmap = this.bitmapHolder.element;
                                Intrinsics.checkNotNull(bitmap);
                                target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);
                            } catch (DecoderException e) {

                                Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                if (failedBitmap != null) {
                                    failedBitmap.recycle();
                                    this.bitmapHolder.element = null;
                                }

                                (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,3));
                            }
                        }
                        break;
                    case 5:
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        // With background removal on, the current edited image is processed as it
                        // stands. Nothing is rebuilt from the activity's image first.
                        if (cropData.removeBackground) {

                            currentImage = this.activity.editedImage;
                            if (currentImage != null && currentImage.isCreated()) {
                                Image source = this.activity.editedImage;
                                Intrinsics.checkNotNull(source);
                                CropData options = this.activity.cropData;
                                Intrinsics.checkNotNull(options);
                                // Runs background removal on the edited image with the stored
                                // strength. The render below reads editedImage again afterwards.
                                ImageOrientation.removeBackground(this.activity, source, options.removeBackgroundStrength);

                                float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                                Image widthSource = this.activity.editedImage;
                                Intrinsics.checkNotNull(widthSource);
                                float imageWidth = widthSource.getWidth();
                                Image heightSource = this.activity.editedImage;
                                Intrinsics.checkNotNull(heightSource);
                                float aspectRatio = imageWidth / (float) heightSource.getHeight();
                                if (targetAspectRatio < aspectRatio) {
                                    int width = this.activity.viewWidth;
                                    int height = (int) (float) Math.rint((float) width / aspectRatio);
                                    this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                } else {
                                    int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                    int height = this.activity.viewHeight;
                                    this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                }

                                try {
                                    Image target = this.activity.editedImage;
                                    Intrinsics.checkNotNull(target);
                                    Object bitmap = this.bitmapHolder.element;
                                    Intrinsics.checkNotNull(bitmap);
                                    target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);
                                } catch (DecoderException e) {

                                    Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                    if (failedBitmap != null) {
                                        failedBitmap.recycle();
                                        this.bitmapHolder.element = null;
                                    }

                                    (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,4));
                                }
                            }

                            // CropUiTask kind 2 makes the background indicator visible.
                            // runOnUiThread runs it at once when already on the main thread and
                            // posts it otherwise. This happens even when no edited image was
                            // available to render.
                            this.activity.runOnUiThread(new CropUiTask(this.activity, 2));
                        } else {
                            // With background removal off, the edited image is rebuilt from a copy
                            // of the activity's image.
                            currentImage = this.activity.image;
                            if (currentImage == null) {
                                // The activity's image must be set. When it is null this throws
                                // UninitializedPropertyAccessException naming "image", so the
                                // throw null after it never runs.
                                Intrinsics.throwUninitializedPropertyAccessException("image");
                                throw null;
                            }

                            // When the activity's image is not created, nothing is rebuilt or
                            // rendered, but the indicator is still hidden below.
                            if (currentImage.isCreated()) {
                                currentImage = this.activity.editedImage;
                                if (currentImage != null && currentImage.isCreated()) {
                                    currentImage = this.activity.editedImage;
                                    if (currentImage != null) {
                                        // The old edited image is destroyed and the field nulled
                                        // before the copy is made. If copy throws, the field is
                                        // left null rather than pointing at a destroyed image.
                                        currentImage.destroy();
                                    }

                                    this.activity.editedImage = null;
                                }

                                currentImage = this.activity.image;
                                if (currentImage == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("image");
                                    throw null;
                                }

                                // The fresh copy replaces it, then applyTransforms(true) is called
                                // on the activity before the render reads editedImage.
                                this.activity.editedImage = currentImage.copy();
                                this.activity.applyTransforms(true);
                                currentImage = this.activity.editedImage;
                                if (currentImage != null && currentImage.isCreated()) {
                                    float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                                    Image widthSource = this.activity.editedImage;
                                    Intrinsics.checkNotNull(widthSource);
                                    float imageWidth = widthSource.getWidth();
                                    Image heightSource = this.activity.editedImage;
                                    Intrinsics.checkNotNull(heightSource);
                                    float aspectRatio = imageWidth / (float) heightSource.getHeight();
                                    if (targetAspectRatio < aspectRatio) {
                                        int width = this.activity.viewWidth;
                                        int height = (int) (float) Math.rint((float) width / aspectRatio);
                                        this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    } else {
                                        int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                        int height = this.activity.viewHeight;
                                        this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    }

                                    try {
                                        Image target = this.activity.editedImage;
                                        Intrinsics.checkNotNull(target);
                                        Object bitmap = this.bitmapHolder.element;
                                        Intrinsics.checkNotNull(bitmap);
                                        target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);

                                        (new Handler(Looper.getMainLooper())).post(new DispatchRunnable(this.activity,5,this.bitmapHolder));
                                    } catch (DecoderException e) {

                                        Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                        if (failedBitmap != null) {
                                            failedBitmap.recycle();
                                            this.bitmapHolder.element = null;
                                        }

                                        (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,5));
                                    }
                                }
                            }

                            // Runs whether or not a render happened. CropUiTask kind 3 sets the
                            // background indicator to GONE.
                            this.activity.runOnUiThread(new CropUiTask(this.activity, 3));
                        }
                        break;
                    case 6:
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        // Case 6 acts only when background removal is on. With it off, only the
                        // kind 1 post after the switch happens.
                        if (cropData.removeBackground) {
                            currentImage = this.activity.editedImage;
                            // Rebuilding needs an existing, created edited image. Without one
                            // nothing is rendered, but the indicator is still shown below.
                            if (currentImage != null && currentImage.isCreated()) {
                                currentImage = this.activity.editedImage;
                                if (currentImage != null) {
                                    currentImage.destroy();
                                }

                                this.activity.editedImage = null;
                                currentImage = this.activity.image;
                                if (currentImage == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("image");
                                    throw null;
                                }

                                this.activity.editedImage = currentImage.copy();
                                // Order: the fresh copy first gets applyTransforms(true), and
                                // background removal then runs on the transformed copy. Only after
                                // both does the render size and draw it.
                                this.activity.applyTransforms(true);
                                Image source = this.activity.editedImage;
                                Intrinsics.checkNotNull(source);
                                CropData options = this.activity.cropData;
                                Intrinsics.checkNotNull(options);
                                ImageOrientation.removeBackground(this.activity, source, options.removeBackgroundStrength);
                                float targetAspectRatio = (float) this.activity.viewWidth / (float) this.activity.viewHeight;
                                Image widthSource = this.activity.editedImage;
                                Intrinsics.checkNotNull(widthSource);

                                float imageWidth = widthSource.getWidth();
                                Image heightSource = this.activity.editedImage;
                                Intrinsics.checkNotNull(heightSource);

                                float aspectRatio = imageWidth / (float) heightSource.getHeight();
                                if (targetAspectRatio < aspectRatio) {
                                    int width = this.activity.viewWidth;
                                    int height = (int) (float) Math.rint((float) width / aspectRatio);
                                    this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                                } else {
                                    int width = (int) (float) Math.rint((float) this.activity.viewHeight * aspectRatio);
                                    int height = this.activity.viewHeight;
                                    this.bitmapHolder.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                }

                                try {
                                    Image target = this.activity.editedImage;
                                    Intrinsics.checkNotNull(target);
                                    Object bitmap = this.bitmapHolder.element;
                                    Intrinsics.checkNotNull(bitmap);
                                    target.writeBitmap((Context) this.activity, (Bitmap) bitmap, false);
                                } catch (DecoderException e) {
                                    Bitmap failedBitmap = (Bitmap) this.bitmapHolder.element;
                                    if (failedBitmap != null) {
                                        failedBitmap.recycle();
                                        this.bitmapHolder.element = null;
                                    }

                                    (new Handler(Looper.getMainLooper())).post(new ErrorToastTask(this.activity, e,6));
                                }
                            }

                            // CropUiTask kind 1 shows the background indicator on the main thread.
                            this.activity.runOnUiThread(new CropUiTask(this.activity, 1));
                        }
                        break;
                }
                (new Handler(Looper.getMainLooper())).post(new CropPreviewTask(this.activity,this.bitmapHolder,this.type));
                break;
            }
            default: {
                // Lifecycle.State is ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED.
                // Inputs are re-enabled only when the activity is at least CREATED, so never once
                // it is destroyed.
                if (this.activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
                    this.activity.setInputsEnabled(true);
                }

                // A null holder, as left after a decoder failure, leaves the view and the crop
                // values untouched.
                if (this.bitmapHolder.element != null) {

                    ActivityCropBinding binding = this.activity.getBinding();
                    binding.cropImageView.setImageBitmap((Bitmap) this.bitmapHolder.element);

                    // Compares the raw type, not its CropTypeMapper ordinal. For any value other
                    // than 2, 3, 6 or 7, the crop is reset to the whole image: left and top 0,
                    // right and bottom the display size. The four fields are then refreshed.
                    if (this.type != 2 && this.type != 3 && this.type != 6 && this.type != 7) {
                        CropData cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        cropData.leftPaddingPx = 0;
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        cropData.topPaddingPx = 0;
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        cropData.rightPaddingPx = this.activity.getDisplayWidth();
                        cropData = this.activity.cropData;
                        Intrinsics.checkNotNull(cropData);
                        cropData.bottomPaddingPx = this.activity.getDisplayHeight();
                        this.activity.updateTopField();
                        this.activity.updateBottomField();
                        this.activity.updateLeftField();
                        this.activity.updateRightField();
                    }

                    ActivityCropBinding uiBinding = this.activity.getBinding();
                    CropUiTask cropUiTask = new CropUiTask(this.activity, 5);
                    // Queued on the crop view with View.post, so it runs on the main thread after
                    // the current work. CropUiTask kind 5 falls to the default branch and calls
                    // updatePreview(1).
                    uiBinding.cropImageView.post((Runnable) cropUiTask);
                }
            }

        }
    }
}

package app.conversion;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.draviren.imagelib.Image;

import app.dispatch.DispatchRunnable;

/**
 * Runs on ConversionFragment's worker once the selected file is decoded: the image becomes the
 * fragment's sourceImage and is shown fitted to the preview (DispatchRunnable kind 7, which then
 * sets up the controls). An image of a file that is no longer selected is dropped.
 */
public final class SelectedImageUpdate implements Runnable {
    public final int index;
    public final ConversionFragment fragment;
    public final Image image;

    public SelectedImageUpdate(int index, ConversionFragment fragment, Image image) {
        this.index = index;
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        if (fragment.params.conversionId != index) {
            image.destroy();
            return;
        }
        fragment.releaseImages();
        fragment.sourceImage = image;
        Bitmap bitmap = EncodeBitmapRunnable.drawPreview(fragment, image);
        if (bitmap == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(fragment, 7, bitmap));
    }
}

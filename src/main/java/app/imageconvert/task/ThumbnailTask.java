/*
 * Decodes a buffer into an image with the Transcoder's decoder, draws it into a fixed-size
 * ARGB_8888 bitmap and posts the bitmap, or the decoder failure, to mainHandler for the callbacks.
 * The image is destroyed once drawing ends, whether or not drawing worked. The bitmap is recycled
 * when drawing fails, so only a bitmap that was written is delivered.
 */
package app.imageconvert.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.callbacks.DecodeErrorHandler;
import callbacks.ResultCallback;
import kotlin.jvm.functions.Function2;
import notifiers.ResultNotifier;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.nblib.NativeBuffer;

/* Decodes the buffer and renders the image into a square thumbnail bitmap */
public final class ThumbnailTask implements Runnable {
    public final Transcoder converter;
    public final NativeBuffer file;
    /**
     * Side length in pixels, so every thumbnail is 64 by 64.
     */
    public final int size = 64;
    public final Context context;
    public final ResultCallback failed;
    public final int requestId;
    public final ResultCallback success;
    public final Handler mainHandler;

    public ThumbnailTask(Transcoder converter, NativeBuffer buffer, Handler mainHandler, ConvertActivity converterActivity, DecodeErrorHandler errorHandler, int requestId, Function2 cb) {
        this.converter = converter;
        this.file = buffer;
        this.mainHandler = mainHandler;
        this.context = converterActivity;
        // Method references adapt the error handler and the Function2 callback to ResultCallback
        // so the notifiers can call them.
        this.failed = errorHandler::invoke;
        this.requestId = requestId;
        this.success = cb::invoke;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        Transcoder converter = this.converter;
        NativeBuffer file = this.file;
        Handler mainHandler = this.mainHandler;
        Context context = this.context;
        ResultCallback failed = this.failed;
        ResultCallback success = this.success;

        ImageDecoder decoder = converter.decoder;
        decoder.setImage(file);

        Image image;
        try {
            ImageDecoder decoder2 = converter.decoder;
            image = decoder2.decodeImage();
        } catch (DecoderException e) {
            // Kind 3 marks a decode failure. No bitmap has been made yet, so nothing needs
            // freeing.
            mainHandler.post(new DecodeFailureNotifier(failed, requestId, e, 3));
            return;
        }

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int size = this.size;
        Bitmap bitmap = Bitmap.createBitmap(size, size, config);
        try {
            image.writeBitmap(context, bitmap, false);
            image.destroy();
        } catch (DecoderException e) {
            // On a drawing failure the unfinished bitmap is recycled and the image destroyed
            // before kind 4 is posted.
            bitmap.recycle();
            image.destroy();
            mainHandler.post(new DecodeFailureNotifier(failed, requestId, e, 4));
            return;
        }
        mainHandler.post(new ResultNotifier(success, requestId, bitmap, 5));
    }
}

/*
 * Encodes a decoded image or image sequence with the encoder held by a Transcoder and posts the
 * resulting native buffer, or the failure, to mainHandler for the callbacks. The constructor used
 * fixes kind and what input holds, and run casts input back according to kind. In both branches
 * the encoder first gets its parameters from the ConversionData, then receives the pixels, and
 * finishEncoding returns the output buffer.
 */
package app.imageconvert.task;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;

import callbacks.ResultCallback;
import app.convert.ConversionData;
import com.draviren.imageconverter.ConvertService;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ImageEncoder;
import com.draviren.imagelib.convert.ImageSequenceEncoder;
import com.draviren.imagelib.exceptions.EncoderException;
import com.draviren.nblib.NativeBuffer;

public final class EncodeTask implements Runnable {
    public final Transcoder converter;
    public final ConversionData params;
    public final ResultCallback success;
    public final ResultCallback failed;
    /**
     * Holds an ImageSequence when kind is 0 and an Image when kind is 1; the common type
     * Parcelable lets one field carry either.
     */
    public final Parcelable input;
    public final Context context;
    public final Handler mainHandler;
    public final int kind;

    /**
     * Sequence constructor: sets kind to 0 and takes a ConvertService as the context.
     */
    public EncodeTask(Transcoder converter, ConversionData params, ConvertService context, ImageSequence sequence, Handler h, ResultCallback errorHandler, ResultCallback cb) {
        this.converter = converter;
        this.params = params;
        this.context = context;
        this.input = sequence;
        this.mainHandler = h;
        this.failed = errorHandler;
        this.success = cb;
        this.kind = 0;
    }

    /**
     * Single-image constructor: sets kind to 1.
     */
    public EncodeTask(Transcoder converter, ConversionData params, Image image, Context context, Handler h, ResultCallback errorHandler, ResultCallback cb) {
        this.converter = converter;
        this.params = params;
        this.context = context;
        this.input = image;
        this.mainHandler = h;
        this.failed = errorHandler;
        this.success = cb;
        this.kind = 1;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ResultCallback success = this.success;
        ResultCallback failed = this.failed;
        Handler mainHandler = this.mainHandler;
        Context context = this.context;
        ConversionData params = this.params;
        Transcoder converter = this.converter;
        Parcelable input = this.input;
        switch (kind) {
            case 0:
                {
                    ImageSequence sequence = (ImageSequence) input;

                    NativeBuffer nb;
                    try {
                        ImageEncoder encoder = converter.encoder;

                        // This branch passes true where the image branch passes false, so the two
                        // branches build their encoder parameters differently only through that
                        // flag.
                        encoder.setEncoderParams(Transcoder.toEncoderParams(params, true));

                        ImageEncoder encoder2 = converter.encoder;
                        // An encoder without sequence support ends the task: a failure task built
                        // from params and the converter is posted for the failed callback, and no
                        // output buffer is made.
                        if (!(encoder2 instanceof ImageSequenceEncoder)) {
                            mainHandler.post(new androidx.emoji2.text.DispatchTask(failed, params, converter, 1));
                            return;
                        }
                        ((ImageSequenceEncoder) encoder2).encodeSequence(context, sequence);

                        ImageEncoder encoder3 = converter.encoder;
                        // finishEncoding is called only after the frames were written, and it
                        // yields the buffer passed to the success callback.
                        nb = encoder3.finishEncoding();
                    } catch (EncoderException e) {
                        mainHandler.post(new EncodeFailureNotifier(failed, params, e, 0));
                        return;
                    }
                    mainHandler.post(new EncodeSuccessNotifier(success, params, nb, 0));
                    return;
                }
            default:
                {
                    Image image = (Image) input;

                    NativeBuffer nb;
                    try {
                        ImageEncoder encoder = converter.encoder;
                        encoder.setEncoderParams(Transcoder.toEncoderParams(params, false));

                        // removeICC runs on the image before encodeImage, so the encoder receives
                        // the image after that step; the sequence branch has no such call.
                        image.removeICC(context);

                        ImageEncoder encoder2 = converter.encoder;
                        encoder2.encodeImage(context, image);

                        ImageEncoder encoder3 = converter.encoder;
                        nb = encoder3.finishEncoding();
                    } catch (EncoderException e) {
                        // Failure kind 1 here and success kind 1 below tag the single-image path.
                        mainHandler.post(new EncodeFailureNotifier(failed, params, e, 1));
                        return;
                    }
                    mainHandler.post(new EncodeSuccessNotifier(success, params, nb, 1));
                    return;
                }
        }
    }
}

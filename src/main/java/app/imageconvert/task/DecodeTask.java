/*
 * Decodes a native buffer with the decoder held by a Transcoder and hands the outcome to callbacks
 * by posting notifier tasks to mainHandler, so the callbacks run on that handler's thread rather
 * than the one running this task. The kind field picks the work: 0 decodes a whole image sequence,
 * 1 a single image, and any other value only the header. Each branch first gives the buffer to
 * converter.decoder with setImage, then decodes, then posts one notifier for success or failure
 * before returning.
 */
package app.imageconvert.task;

import android.os.Handler;

import callbacks.ResultCallback;
import notifiers.ResultNotifier;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.nblib.NativeBuffer;

/*
 * Decodes the given buffer in the background and posts the image, the sequence or the header info to the main handler
 * */
public final class DecodeTask implements Runnable {
    /**
     * Only its decoder field is used here, and it is read again before each call.
     */
    public final Transcoder converter;
    public final NativeBuffer file;
    public final ResultCallback success;
    public final ResultCallback failed;
    public final int requestId;
    public final Handler mainHandler;
    /**
     * 0 means a sequence, 1 a single image, and any other value header info only.
     */
    public final int kind;

    public DecodeTask(Transcoder converter, NativeBuffer file, Handler mainHandler, ResultCallback failed, int requestId, ResultCallback success, int kind) {
        this.converter = converter;
        this.file = file;
        this.mainHandler = mainHandler;
        this.failed = failed;
        this.requestId = requestId;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        int kind = this.kind;
        ResultCallback success = this.success;
        ResultCallback failed = this.failed;
        Handler mainHandler = this.mainHandler;
        NativeBuffer file = this.file;
        Transcoder converter = this.converter;
        switch (kind) {
            case 0:
                {
                    ImageDecoder decoder = converter.decoder;
                    // The decode calls below take no buffer argument, so the decoder works on the
                    // one given here.
                    decoder.setImage(file);

                    ImageSequence sequence;
                    try {
                        ImageDecoder decoder2 = converter.decoder;
                        // A decoder that can't read sequences goes to the failed callback through
                        // a ResultNotifier carrying the converter, and no decoding is tried.
                        if (!(decoder2 instanceof ImageSequenceDecoder)) {
                            mainHandler.post(new ResultNotifier(failed, requestId, converter, 3));
                            return;
                        }
                        sequence = ((ImageSequenceDecoder) decoder2).decodeSequence();
                    } catch (DecoderException e) {
                        mainHandler.post(new DecodeFailureNotifier(failed, requestId, e, 1));
                        return;
                    }
                    mainHandler.post(new ResultNotifier(success, requestId, sequence, 4));
                    return;
                }
            case 1:
                {
                    ImageDecoder decoder = converter.decoder;
                    decoder.setImage(file);

                    Image image;
                    try {
                        ImageDecoder decoder2 = converter.decoder;
                        image = decoder2.decodeImage();
                    } catch (DecoderException e) {
                        mainHandler.post(new DecodeFailureNotifier(failed, requestId, e, 0));
                        return;
                    }
                    mainHandler.post(new ResultNotifier(success, requestId, image, 2));
                    return;
                }
            default:
                {
                    ImageDecoder decoder = converter.decoder;
                    decoder.setImage(file);

                    // Only decodeHeader sits in the try. The getters below run after it has
                    // succeeded, so they read the dimensions and colour data it parsed.
                    try {
                        ImageDecoder decoder2 = converter.decoder;
                        decoder2.decodeHeader();
                    } catch (DecoderException e) {
                        mainHandler.post(new DecodeFailureNotifier(failed, requestId, e, 2));
                        return;
                    }
                    ImageDecoder decoder2 = converter.decoder;
                    int width = decoder2.getWidth();
                    ImageDecoder decoder3 = converter.decoder;
                    int height = decoder3.getHeight();
                    ImageDecoder decoder4 = converter.decoder;
                    byte colorBitDepth = decoder4.getColorBitDepth();
                    ImageDecoder decoder5 = converter.decoder;
                    ColorSpace colorSpace = decoder5.getColorSpace();
                    // -- Image sequence related properties
                    boolean animated = false;
                    // These are the defaults for a still image: not animated, one frame, repeat
                    // count 0. They stand unless the decoder supports sequences.
                    int framesCount = 1;
                    int repeatCount = 0;
                    ImageDecoder decoder6 = converter.decoder;
                    // Each getter below re-reads converter.decoder and casts it, relying on this
                    // instanceof check still holding for that field.
                    if (decoder6 instanceof ImageSequenceDecoder) {
                        ImageSequenceDecoder decoder_sequence = (ImageSequenceDecoder) decoder6;
                        animated = decoder_sequence.isAnimated();
                        ImageDecoder decoder7 = converter.decoder;
                        framesCount = ((ImageSequenceDecoder) decoder7).getFramesCount();
                        ImageDecoder decoder8 = converter.decoder;
                        repeatCount = ((ImageSequenceDecoder) decoder8).getRepeatCount();
                    }
                    // The header values are copied into the notifier here, so the callback gets
                    // them even if the decoder is later given another buffer.
                    mainHandler.post(new DecodeInfoNotifier(success, requestId, width, height, colorBitDepth, colorSpace, animated, framesCount, repeatCount));
                    return;
                }
        }
    }
}

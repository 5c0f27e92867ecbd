/*
 * Owns one background worker thread and at most one open codec, either a decoder or an encoder for
 * a single format. Callers open a decoder, then submit decodeHeader or decodeImage jobs that get
 * their callbacks and a main-looper Handler. openEncoder swaps in an encoder, and toEncoderParams
 * builds its settings from ConversionData. getState reports which codec is open, release destroys
 * it, and close stops the worker first.
 */
package app.imageconvert.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draviren.aviflib.AvifEncoderParams;
import com.draviren.bmplib.BmpEncoder;
import com.draviren.bmplib.BmpEncoderParams;
import com.draviren.giflib.GifEncoder;
import com.draviren.giflib.GifEncoderParams;
import com.draviren.heiflib.HeifEncoderParams;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageEncoder;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.imagelib.exceptions.EncoderException;
import com.draviren.jpeglib.JpegEncoder;
import com.draviren.jpeglib.JpegEncoderParams;
import com.draviren.jxllib.JxlEncoder;
import com.draviren.jxllib.JxlEncoderParams;
import com.draviren.nblib.NativeBuffer;
import com.draviren.pnglib.PngEncoder;
import com.draviren.pnglib.PngEncoderParams;
import com.draviren.webplib.WebpEncoder;
import com.draviren.webplib.WebpEncoderParams;

import java.io.Closeable;

import kotlin.jvm.functions.Function2;
import app.convert.ConversionData;
import app.state.CropTypeMapper;

public final class Transcoder implements Closeable {
    /**
     * Runs submitted tasks; its handler and pendingTasks are read from other threads here and by
     * TranscoderPool.
     */
    public final BackgroundWorker worker;

    public TranscodeFormat format;
    public ImageDecoder decoder;
    public ImageEncoder encoder;

    /**
     * Starts the worker and blocks the caller, polling at 1 ms intervals, until the worker has
     * published its handler.
     */
    public Transcoder(int threadID) {
        worker = new BackgroundWorker(threadID);
        worker.start();
        // Wait until the worker thread is ready to accept tasks
        try {
            while (worker.handler == null)
                Thread.sleep(1L);
        } catch (InterruptedException e) {
            // An interrupt during the wait escapes unchecked, since the constructor declares no
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Maps the requested destination format to that codec's parameter object. isAnimated reaches
     * only PNG, GIF, WEBP, AVIF and JXL; JPEG, HEIF and BMP ignore it, and any format without a
     * case throws IllegalStateException.
     */
    public static EncoderParams toEncoderParams(ConversionData data, boolean isAnimated) {
        switch (data.destinationFormat) {
            case JPEG -> {
                JpegEncoderParams output = new JpegEncoderParams();
                output.setQuality(data.destinationLevel);
                return output;
            }
            case PNG -> {
                PngEncoderParams output = new PngEncoderParams(isAnimated);
                output.setColorSpace(data.destinationCS);
                output.setDepth(data.destinationDepth);
                output.setCompressionLevel(data.destinationLevel);
                return output;
            }
            case GIF -> {
                return new GifEncoderParams(isAnimated);
            }
            case WEBP -> {
                WebpEncoderParams output = new WebpEncoderParams(isAnimated);
                output.setLossless(data.isLossless);
                // Alpha quality runs 0.1 above the main level, capped at 1: a level of 0.5 gives
                // 0.6, while 0.95 would give 1.05 and is clamped to 1.
                output.setAlphaQuality(data.destinationLevel + 0.1f);
                if (output.getAlphaQuality() > 1f)
                    output.setAlphaQuality(1f);
                // The single level drives both compression effort and quality for WebP.
                output.setCompression(data.destinationLevel);
                output.setQuality(data.destinationLevel);
                return output;
            }
            case HEIF -> {
                HeifEncoderParams output = new HeifEncoderParams();
                output.setLossless(data.isLossless);
                output.setQuality(data.destinationLevel);
                return output;
            }
            case BMP -> {
                BmpEncoderParams output = new BmpEncoderParams();
                output.setColorSpace(data.destinationCS);
                return output;
            }
            case AVIF -> {
                AvifEncoderParams output = new AvifEncoderParams(isAnimated);
                output.setColorSpace(data.destinationCS);
                output.setDepth(data.destinationDepth);
                output.setLossless(data.isLossless);
                output.setQuality(data.destinationLevel);
                return output;
            }
            case JXL -> {
                JxlEncoderParams output = new JxlEncoderParams(isAnimated);
                output.setDepth(data.destinationDepth);
                output.setLossless(data.isLossless);
                output.setQuality(data.destinationLevel);
                return output;
            }
            default -> throw new IllegalStateException("Not added!");
        }
    }

    /**
     * Requires an open decoder (state 1), otherwise throws before anything is queued. The task,
     * built in mode 2, is submitted to the worker with both callbacks and a Handler bound to the
     * main looper.
     */
    public final void decodeHeader(int jobID, NativeBuffer source, Function2 onSuccess, Function2 onError) {
        if (getState() != 1)
            throw new IllegalStateException("Decoder not ready!");
        Handler handler = new Handler(Looper.getMainLooper());
        worker.submit(new DecodeTask(this, source, handler, onError::invoke, jobID, onSuccess::invoke, 2));
    }

    /**
     * Same preconditions as decodeHeader, but the task is built in mode 1.
     */
    public final void decodeImage(int jobID, NativeBuffer source, Function2 onSuccess, Function2 onError) {
        if (getState() != 1)
            throw new IllegalStateException("Decoder not ready!");
        Handler handler = new Handler(Looper.getMainLooper());
        worker.submit(new DecodeTask(this, source, handler, onError::invoke, jobID, onSuccess::invoke, 1));
    }

    @Override
    public final void close() {
        // Interrupts the worker, then spins, logging a warning on every pass, until its pending
        // task count reaches zero, so the codec is destroyed only after that count drains.
        worker.interrupt();
        while (worker.pendingTasks > 0)
            Log.w("Transcoder", "Wait thread " + worker.threadId + " finish!");
        release();
    }

    public final void release() {
        // The state is mapped through CropTypeMapper: result 0 destroys the decoder, 1 the
        // encoder, any other result destroys nothing; format is cleared either way.
        switch (CropTypeMapper.ordinal(getState())) {
            case 0 -> {
                decoder.destroy();
                decoder = null;
            }
            case 1 -> {
                encoder.destroy();
                encoder = null;
            }
        }
        format = null;
    }

    public final void openDecoder(TranscodeFormat format) throws DecoderException {
        try {
            // Releasing first keeps at most one codec open, which getState relies on since it
            // checks the decoder before the encoder.
            release();
            this.format = format;
            decoder = switch(format) {
                // Every decoder is built with the same arguments and then created; UNKNOWN falls
                // to the default and raises DecoderException.
                case BMP -> new com.draviren.bmplib.BmpDecoder(null, 1, null).create();
                case JPEG -> new com.draviren.jpeglib.JpegDecoder(null, 1, null).create();
                case PNG -> new com.draviren.pnglib.PngDecoder(null, 1, null).create();
                case GIF -> new com.draviren.giflib.GifDecoder(null, 1, null).create();
                case WEBP -> new com.draviren.webplib.WebpDecoder(null, 1, null).create();
                case HEIF -> new com.draviren.heiflib.HeifDecoder(null, 1, null).create();
                case AVIF -> new com.draviren.aviflib.AvifDecoder(null, 1, null).create();
                case JXL -> new com.draviren.jxllib.JxlDecoder(null, 1, null).create();
                default -> throw new DecoderException(format.toString(), "Not supported format!");
            };
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void openEncoder(TranscodeFormat format) throws EncoderException {
        // As with openDecoder, the previous codec is destroyed first; a failing create or UNKNOWN
        // format propagates directly and leaves format set with no encoder.
        release();
        this.format = format;
        encoder = switch (format) {
            case BMP -> new BmpEncoder().create();
            case JPEG -> new JpegEncoder().create();
            case PNG -> new PngEncoder().create();
            case GIF -> new GifEncoder().create();
            case WEBP -> new WebpEncoder().create();
            case HEIF -> new com.draviren.heiflib.HeifEncoder().create();
            case AVIF -> new com.draviren.aviflib.AvifEncoder().create();
            case JXL -> new JxlEncoder().create();
            default -> throw new EncoderException(format.toString(), "Not supported format!");
        };
    }

    public final int getState() {
        // Decoder wins if both were set: 1 means decoder open, 2 encoder open, 3 neither, as right
        // after release.
        return decoder != null ? 1 : encoder != null ? 2 : 3;
    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

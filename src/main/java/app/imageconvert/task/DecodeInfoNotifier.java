/*
 * Delivers the header facts DecodeTask read from a decoder. The values are captured as fields when
 * it is built off the main thread, and run packs them into one ImageHeader and passes it with the
 * request id to the success callback.
 */
package app.imageconvert.task;

import callbacks.ResultCallback;
import com.draviren.imagelib.convert.ColorSpace;

public final class DecodeInfoNotifier implements Runnable {
    public final ResultCallback success;
    public final int requestId;
    public final int width;
    public final int height;
    public final byte colorBitDepth;
    public final ColorSpace colorSpace;
    /**
     * For decoders without sequence support, DecodeTask fills animated, framesCount and
     * repeatCount with false, 1 and 0.
     */
    public final boolean animated;
    public final int framesCount;
    public final int repeatCount;

    public DecodeInfoNotifier(ResultCallback success, int requestId, int width, int height, byte colorBitDepth, ColorSpace colorSpace, boolean animated, int framesCount, int repeatCount) {
        this.success = success;
        this.requestId = requestId;
        this.width = width;
        this.height = height;
        this.colorBitDepth = colorBitDepth;
        this.colorSpace = colorSpace;
        this.animated = animated;
        this.framesCount = framesCount;
        this.repeatCount = repeatCount;
    }

    @Override
    public final void run() {
        int width = this.width;
        int height = this.height;
        byte colorBitDepth = this.colorBitDepth;
        boolean animated = this.animated;
        int framesCount = this.framesCount;
        int repeatCount = this.repeatCount;
        ResultCallback success = this.success;
        ColorSpace colorSpace = this.colorSpace;
        // A new ImageHeader is made on each run, so posting the same notifier twice delivers two
        // separate objects.
        success.onResult(this.requestId, new ImageHeader(width, height, colorBitDepth, colorSpace, animated, framesCount, repeatCount));
    }
}

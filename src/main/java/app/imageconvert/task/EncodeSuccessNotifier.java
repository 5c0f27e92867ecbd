/*
 * Delivers an encoded result. EncodeTask posts it with the conversion parameters and the buffer
 * from finishEncoding, and when run it hands the conversion id and that buffer to the success
 * callback.
 */
package app.imageconvert.task;

import callbacks.ResultCallback;
import app.convert.ConversionData;
import com.draviren.nblib.NativeBuffer;

public final class EncodeSuccessNotifier implements Runnable {
    public final ResultCallback success;
    public final ConversionData params;
    public final NativeBuffer buffer;
    public final int kind;

    public EncodeSuccessNotifier(ResultCallback success, ConversionData params, NativeBuffer buffer, int kind) {
        this.success = success;
        this.params = params;
        this.buffer = buffer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        NativeBuffer buffer = this.buffer;
        ConversionData params = this.params;
        ResultCallback success = this.success;
        // Kind 0 marks a sequence encode and 1 a single image, and both branches deliver the
        // buffer the same way.
        switch (kind) {
            case 0:
                {
                    success.onResult(params.conversionId, buffer);
                    return;
                }
            default:
                {
                    success.onResult(params.conversionId, buffer);
                    return;
                }
        }
    }
}

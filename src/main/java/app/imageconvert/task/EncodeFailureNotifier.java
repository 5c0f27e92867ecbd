/*
 * Reports an encoder failure. EncodeTask builds it with the conversion parameters and the caught
 * exception and posts it to its handler; when run, it passes the conversion id from those
 * parameters and the exception message to the failed callback.
 */
package app.imageconvert.task;

import callbacks.ResultCallback;
import app.convert.ConversionData;
import com.draviren.imagelib.exceptions.EncoderException;

public final class EncodeFailureNotifier implements Runnable {
    public final ResultCallback failed;
    public final ConversionData params;
    public final EncoderException exception;
    public final int kind;

    public EncodeFailureNotifier(ResultCallback failed, ConversionData params, EncoderException exception, int kind) {
        this.failed = failed;
        this.params = params;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Throwable exception = this.exception;
        ConversionData params = this.params;
        ResultCallback failed = this.failed;
        // Both branches make the same call. Kind 0 comes from a sequence encode and 1 from a
        // single image.
        switch (kind) {
            case 0:
                {
                    failed.onResult(params.conversionId, exception.getMessage());
                    return;
                }
            default:
                {
                    failed.onResult(params.conversionId, exception.getMessage());
                    return;
                }
        }
    }
}

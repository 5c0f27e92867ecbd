/*
 * Carries a decoder failure back to a callback: a task running off the main thread builds it with
 * the request id, the caught exception and a kind tag, then posts it to a handler. When run, it
 * calls the callback with the id and the exception's message.
 */
package app.imageconvert.task;

import callbacks.ResultCallback;
import com.draviren.imagelib.exceptions.DecoderException;

public final class DecodeFailureNotifier implements Runnable {
    public final ResultCallback failed;
    public final DecoderException exception;
    public final int requestId;
    public final int kind;

    public DecodeFailureNotifier(ResultCallback failed, int requestId, DecoderException exception, int kind) {
        this.failed = failed;
        this.requestId = requestId;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        int kind = this.kind;
        Throwable exception = this.exception;
        ResultCallback failed = this.failed;
        // Every branch, the default included, makes the same call, so kind changes nothing here.
        // DecodeTask passes 0, 1 or 2 and ThumbnailTask 3 or 4, and 4 lands in the default case.
        switch (kind) {
            case 0:
                {
                    failed.onResult(requestId, exception.getMessage());
                    return;
                }
            case 1:
                {
                    failed.onResult(requestId, exception.getMessage());
                    return;
                }
            case 2:
                {
                    failed.onResult(requestId, exception.getMessage());
                    return;
                }
            case 3:
                {
                    failed.onResult(requestId, exception.getMessage());
                    return;
                }
            default:
                {
                    failed.onResult(requestId, exception.getMessage());
                    return;
                }
        }
    }
}

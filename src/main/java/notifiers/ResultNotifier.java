package notifiers;

import app.imageconvert.task.Transcoder;

import callbacks.ResultCallback;

/**
 * Hands a decode result to its callback under requestId, on the thread that runs it. kind tells
 * what value holds: 2 an Image, 4 an ImageSequence, 5 a thumbnail Bitmap, 3 the Transcoder whose
 * decoder cannot read sequences (the callback is then the error callback and gets a message).
 */
public final class ResultNotifier implements Runnable {
    public final ResultCallback callback;
    public final int requestId;
    public final Object value;
    public final int kind;

    public ResultNotifier(ResultCallback callback, int requestId, Object value, int kind) {
        this.callback = callback;
        this.requestId = requestId;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            Transcoder converter = (Transcoder) value;
            callback.onResult(requestId, converter.format + ": The decoder does not support image sequences!");
            return;
        }
        callback.onResult(requestId, value);
    }
}

package transcode;

import com.draviren.imageconverter.ConvertService;

import callbacks.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Success callback of the conversion loop's decodes: stores the result and clears the flag the
 * loop polls. kind names the result: 0 an ImageHeader, 1 an ImageSequence, 2 an Image.
 */
public final class DecodeCallback implements ResultCallback {
    public final Ref.ObjectRef result;
    public final Ref.BooleanRef inProgress;
    public final ConvertService service;
    public final int kind;

    public DecodeCallback(Ref.ObjectRef result, Ref.BooleanRef inProgress, ConvertService service, int kind) {
        this.result = result;
        this.inProgress = inProgress;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object requestId, Object value) {
        result.element = value;
        inProgress.element = false;
        return Unit.INSTANCE;
    }
}

package transcode;

import com.draviren.imageconverter.ConvertService;

import callbacks.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Error callback of the conversion loop's decodes: hands the item (requestId is its index in the
 * service's list) and the message to ConvertService.onItemFailed, which counts it as failed and
 * ends the loop's wait. kind names the failed step: 0 header, 1 sequence, 2 image.
 */
public final class ErrorCallback implements ResultCallback {
    public final Ref.ObjectRef image;
    public final Ref.BooleanRef decodingHeader;
    public final Ref.BooleanRef decodingImage;
    public final Ref.IntRef failed;
    public final ConvertService service;
    public final Ref.IntRef done;
    public final int size;
    public final int kind;

    public ErrorCallback(Ref.ObjectRef image, Ref.BooleanRef decodingHeader, Ref.BooleanRef decodingImage, Ref.IntRef failed, ConvertService service, Ref.IntRef done, int size, int kind) {
        this.image = image;
        this.decodingHeader = decodingHeader;
        this.decodingImage = decodingImage;
        this.failed = failed;
        this.service = service;
        this.done = done;
        this.size = size;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object requestId, Object message) {
        ConvertService.onItemFailed(image, decodingHeader, decodingImage, failed, service, done, size, ((Number) requestId).intValue(), (String) message);
        return Unit.INSTANCE;
    }
}

// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.upload;

import android.content.Context;
import app.guard.SectionGuard;
import app.store.EventStore;
import app.transport.UploadContext;

public final class UploadScheduler {
    public Context context;
    public EventStore eventStore;
    public SectionGuard guard;
    public RetryScheduler scheduler;

    public void upload(UploadContext context, int attempt) {
    }
}

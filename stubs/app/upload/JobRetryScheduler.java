// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.upload;

import app.transport.UploadContext;

public final class JobRetryScheduler implements RetryScheduler {
    public void schedule(UploadContext context, int attempt, boolean force) {
    }
}

// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.transport;

public final class UploadContext {
}

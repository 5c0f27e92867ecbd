// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.guard;

public final class GuardException extends RuntimeException {
}

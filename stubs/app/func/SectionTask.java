// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.func;

public final class SectionTask {
    public SectionTask(int kind, Object target) {
    }
}

// Stand-in for a Google datatransport (Firebase transport runtime) internal (a lambda that R8 placed in this package) referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package ai.onnxruntime.providers;

public final class a_2 {
    public a_2(int kind) {
    }

    public Object apply(Object value) {
        return null;
    }
}

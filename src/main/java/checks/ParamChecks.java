package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's parameter check under the name the decompiled callers use; it hands its call to the real
 * one.
 */
public final class ParamChecks {
    private ParamChecks() {
    }

    public static void checkNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}

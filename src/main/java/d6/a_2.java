package d6;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's Intrinsics under the short name that R8 gave it; each member hands its call to the
 * real one.
 */
public final class a_2 {
    private a_2() {
    }

    public static void k(Object object) {
        Intrinsics.checkNotNull(object);
    }

    public static void o(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void p(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void R(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}

package callbacks;

import kotlin.jvm.functions.Function2;

/**
 * The callback that the decode and encode tasks report to: onResult(requestId, value) with the
 * result, or with the message of an error. It is a Kotlin Function2, and any other Function2 is
 * handed in as one by a method reference (callback::invoke).
 */
public interface ResultCallback extends Function2 {
    default void onResult(int requestId, Object value) {
        invoke(requestId, value);
    }
}

package androidx.lifecycle;

/**
 * A Play Billing helper under its short name.
 */
public final class l0_2 {
    private l0_2() {
    }

    /**
     * Play Billing's log record of a failed call (reason, operation and the result); its logger
     * keeps nothing in this build.
     */
    public static Object D(int reason, int operation, Object billingResult) {
        return "reason " + reason + ", operation " + operation + ": " + billingResult;
    }
}

// Stand-in for Play Billing's table of fixed results.
package billing;

public final class BillingResults {
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult NOT_SUPPORTED = new BillingResult(-2, "Feature not supported.");
    public static final BillingResult NOT_CONNECTED = new BillingResult(-1, "Service not connected.");
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult USER_CANCELED = new BillingResult(1, "The purchase was not completed.");
    public static final BillingResult INVALID_ARGUMENT = new BillingResult(5, "Invalid argument.");

    private BillingResults() {
    }
}

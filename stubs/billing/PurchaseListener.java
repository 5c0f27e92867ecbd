// Stand-in for a Play Billing internal referenced by billing/BuyIntentCallable; no job runs it.
package billing;

public interface PurchaseListener {
}

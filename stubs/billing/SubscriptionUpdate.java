// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (unused for an in-app product).
package billing;

public final class SubscriptionUpdate {
    public int replacementMode;
    public int prorationMode;
    public boolean isDefault;
}

// Stand-in for Play Billing's AcknowledgePurchaseParams: the token of the purchase to acknowledge.
package billing;

public final class AcknowledgeParams {
    public String token;

    public AcknowledgeParams(int unused) {
    }
}

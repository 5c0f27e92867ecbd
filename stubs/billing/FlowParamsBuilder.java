// Stand-in for Play Billing's BillingFlowParams.Builder.
package billing;

import java.util.ArrayList;

public final class FlowParamsBuilder {
    public SubscriptionUpdate subscriptionUpdate;
    public ArrayList<ProductParams> productParamsList;

    public FlowParams build() {
        if (productParamsList == null || productParamsList.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return new FlowParams(new ArrayList<>(productParamsList));
    }
}

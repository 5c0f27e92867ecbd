// Stand-in for Play Billing's BillingFlowParams: the products of one billing flow.
package billing;

import java.util.List;

public final class FlowParams {
    public final List<ProductParams> productParamsList;

    FlowParams(List<ProductParams> productParamsList) {
        this.productParamsList = productParamsList;
    }
}

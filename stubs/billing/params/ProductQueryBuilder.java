// Stand-in for Play Billing's QueryProductDetailsParams.Builder.
package billing.params;

import java.util.List;

public final class ProductQueryBuilder {
    public List products;
}

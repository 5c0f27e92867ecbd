// Stand-in for Play Billing's QueryProductDetailsParams: the products asked for.
package billing;

import billing.params.ProductQueryBuilder;

import java.util.List;

public final class ProductQuery {
    public final List<ProductSpec> products;

    public ProductQuery(ProductQueryBuilder builder) {
        products = builder.products;
    }
}

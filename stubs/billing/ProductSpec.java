// Stand-in for Play Billing's QueryProductDetailsParams.Product: one product asked for.
package billing;

public final class ProductSpec {
    public final String productId;
    public final String productType;

    public ProductSpec(ProductSpecBuilder builder) {
        productId = builder.productId;
        productType = builder.productType;
    }
}

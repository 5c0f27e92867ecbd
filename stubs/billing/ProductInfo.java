// Stand-in for Play Billing's ProductDetails of an in-app product.
package billing;

public final class ProductInfo {
    public final String productId;
    public final String productType;
    private final OneTimeOffer oneTimeOffer;

    public ProductInfo(String productId, String productType, String offerToken) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOffer = new OneTimeOffer(offerToken);
    }

    public OneTimeOffer oneTimeOffer() {
        return oneTimeOffer;
    }

    public static final class OneTimeOffer {
        public final String offerToken;

        OneTimeOffer(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}

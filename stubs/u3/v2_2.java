// Stand-in for a Google Mobile Ads internal: the parcel that carries a request configuration to the
// ads service.
package u3;

import n3.p_2;

public final class v2_2 {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public v2_2(p_2 configuration) {
        tagForChildDirectedTreatment = configuration.a;
        tagForUnderAgeOfConsent = configuration.b;
    }
}

// Stand-in for Google Mobile Ads' InitializationStatus: the state of each ad adapter after start-up.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public final class InitializationStatus {
    public final Map<String, Boolean> adapterReady;

    public InitializationStatus(Map<String, Boolean> adapterReady) {
        this.adapterReady = adapterReady;
    }
}

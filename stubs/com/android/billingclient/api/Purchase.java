// Stand-in for Play Billing's Purchase: c is the purchase's original JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String originalJson) throws JSONException {
        c = new JSONObject(originalJson);
    }
}

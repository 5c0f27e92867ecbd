/*
 * Routes an ad click URL either to the ad response or to tracking pings built from the native ad's
 * URL templates. The constructor always builds nativeAd from an empty list. isEnabled is true
 * exactly when handleClick would do nothing, or when forced is set.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import adutil.AdUtils;

import com.google.android.gms.internal.ads.xo;
import com.google.android.gms.internal.ads.xq;
import com.google.android.gms.internal.ads.zq;

import java.util.Collections;
import java.util.List;

public final class ClickUrlHandler {
    public final Context context;
    public final xo nativeAd;
    public final zq adResponse;
    /**
     * Set from outside; makes isEnabled return true whatever the ad state.
     */
    public boolean forced;

    public ClickUrlHandler(Context context, zq response) {
        this.context = context;
        this.adResponse = response;
        this.nativeAd = new xo(Collections.emptyList(), false);
    }

    public void handleClick(String url) {
        xo ad = nativeAd;
        zq resp = adResponse;
        // Nothing happens unless the response's g.w flag or nativeAd.r is set.
        if ((resp != null && ((xq) resp).g.w) || ad.r) {
            if (url == null) {
                url = "";
            }
            // A present response takes the click and returns, so the nativeAd templates are not
            // pinged.
            if (resp != null) {
                ((xq) resp).a(url, null, 3);
                return;
            }
            if (ad.r) {
                List urlWrappers = ad.s;
                if (urlWrappers != null) {
                    for (Object urlWrapperObj : urlWrappers) {
                        String urlStr = (String) urlWrapperObj;
                        if (!TextUtils.isEmpty(urlStr)) {
                            // For example, template "t?u={NAVIGATION_URL}" with url "a b" becomes
                            // "t?u=a%20b"; empty templates are skipped.
                            String wrapped = urlStr.replace("{NAVIGATION_URL}", Uri.encode(url));
                            AdServices appSettings = AdServices.instance;
                            AdUtils utils = appSettings.utils;
                            AdUtils.sendPing(context, "", wrapped);
                        }
                    }
                }
            }
        }
    }

    // True when no click handling is configured, or when it has been forced.
    public boolean isEnabled() {
        zq resp = adResponse;
        return ((resp == null || !((xq) resp).g.w) && !nativeAd.r) || forced;
    }
}

// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

import android.location.Location;
import android.os.Bundle;
import java.util.ArrayList;

public final class RequestParcel {

    public final int version;
    public final long time;
    public final Bundle extras;
    public final int category;
    public final ArrayList keywords;
    public final boolean testMode;
    public final int treatment;
    public final boolean manualMode;
    public final String ownerId;
    public final QueryParcel query;
    public final Location location;
    public final String contentUrl;
    public final Bundle networkExtras;
    public final Bundle targeting;
    public final ArrayList exclusions;
    public final String agent;
    public final String packageName;
    public final boolean familyMode;
    public final StringPairParcel info;
    public final int consentFlag;
    public final String rating;
    public final ArrayList relatedUrls;
    public final int timeout;
    public final String token;
    public final int slot;

    public RequestParcel(int version, long time, Bundle extras, int category, ArrayList keywords, boolean testMode, int treatment, boolean manualMode, String ownerId, QueryParcel query, Location location, String contentUrl, Bundle networkExtras, Bundle targeting, ArrayList exclusions, String agent, String packageName, boolean familyMode, StringPairParcel info, int consentFlag, String rating, ArrayList relatedUrls, int timeout, String token, int slot) {
        this.version = version;
        this.time = time;
        this.extras = extras;
        this.category = category;
        this.keywords = keywords;
        this.testMode = testMode;
        this.treatment = treatment;
        this.manualMode = manualMode;
        this.ownerId = ownerId;
        this.query = query;
        this.location = location;
        this.contentUrl = contentUrl;
        this.networkExtras = networkExtras;
        this.targeting = targeting;
        this.exclusions = exclusions;
        this.agent = agent;
        this.packageName = packageName;
        this.familyMode = familyMode;
        this.info = info;
        this.consentFlag = consentFlag;
        this.rating = rating;
        this.relatedUrls = relatedUrls;
        this.timeout = timeout;
        this.token = token;
        this.slot = slot;
    }
}

// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

import android.location.Location;
import android.os.Bundle;
import java.util.ArrayList;

public final class RequestParcel {

    public RequestParcel(int version, long time, Bundle extras, int category, ArrayList keywords, boolean testMode, int treatment, boolean manualMode, String ownerId, QueryParcel query, Location location, String contentUrl, Bundle networkExtras, Bundle targeting, ArrayList exclusions, String agent, String packageName, boolean familyMode, StringPairParcel info, int consentFlag, String rating, ArrayList relatedUrls, int timeout, String token, int slot) {
    }
}

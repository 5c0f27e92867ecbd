// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

import android.os.Parcelable;
import androidx.activity.result.ParcelCreator;

public final class SizeParcel {

    public static final Parcelable.Creator<SizeParcel> CREATOR = new ParcelCreator(29);

    public SizeParcel(String name, int height, int pixelHeight, boolean firstFlag, int width, int pixelWidth, SizeParcel[] sizes, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag, boolean seventhFlag, boolean eighthFlag, boolean ninthFlag) {
    }
}

// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.activity.result.a_2;

public final class SizeParcel implements Parcelable {

    public static final Parcelable.Creator<SizeParcel> CREATOR = new a_2(29);

    public final String name;
    public final int height;
    public final int pixelHeight;
    public final boolean firstFlag;
    public final int width;
    public final int pixelWidth;
    public final SizeParcel[] sizes;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public final boolean sixthFlag;
    public final boolean seventhFlag;
    public final boolean eighthFlag;
    public final boolean ninthFlag;

    public SizeParcel(String name, int height, int pixelHeight, boolean firstFlag, int width, int pixelWidth, SizeParcel[] sizes, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag, boolean seventhFlag, boolean eighthFlag, boolean ninthFlag) {
        this.name = name;
        this.height = height;
        this.pixelHeight = pixelHeight;
        this.firstFlag = firstFlag;
        this.width = width;
        this.pixelWidth = pixelWidth;
        this.sizes = sizes;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.seventhFlag = seventhFlag;
        this.eighthFlag = eighthFlag;
        this.ninthFlag = ninthFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("read only");
    }
}

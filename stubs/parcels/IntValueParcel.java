// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

public final class IntValueParcel {

    public final int value;

    public IntValueParcel(int value) {
        this.value = value;
    }
}

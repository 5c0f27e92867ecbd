// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

public final class IntPairParcel {

    public final int first;
    public final int second;

    public IntPairParcel(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

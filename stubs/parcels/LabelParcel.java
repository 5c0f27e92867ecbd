// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

public final class LabelParcel {

    public final String label;
    public final int first;
    public final int second;

    public LabelParcel(String label, int first, int second) {
        this.label = label;
        this.first = first;
        this.second = second;
    }
}

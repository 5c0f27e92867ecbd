// Stand-in for a Mobile Ads parcel that androidx.activity.result.a_2 creates; it keeps the values read.
package parcels;

public final class OptionsParcel {

    public final boolean firstOption;
    public final boolean secondOption;
    public final boolean thirdOption;

    public OptionsParcel(boolean firstOption, boolean secondOption, boolean thirdOption) {
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
    }
}

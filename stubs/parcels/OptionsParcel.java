// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

public final class OptionsParcel {

    public OptionsParcel(boolean firstOption, boolean secondOption, boolean thirdOption) {
    }
}

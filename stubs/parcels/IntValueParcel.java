// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

public final class IntValueParcel {

    public IntValueParcel(int value) {
    }
}

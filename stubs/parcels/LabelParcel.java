// Stand-in for a Mobile Ads parcel that androidx.activity.result.ParcelCreator creates; no job runs it.
package parcels;

public final class LabelParcel {

    public LabelParcel(String label, int first, int second) {
    }
}

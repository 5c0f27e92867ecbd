/*
 * Checks an image's pixel count against a budget that shrinks for higher bit depths, and parcels
 * that budget together with an estimate value. check multiplies width by height and throws
 * PixelLimitException when the product exceeds the budget for the given depth.
 */
package app.convert;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ParcelCreator;

import kotlin.jvm.internal.Intrinsics;

public final class LimitChecker implements Parcelable {

    /**
     * The budget for depths of 8 or less. Deeper images get a fraction of it.
     */
    public int maxPixels = 268435456;
    public long estimate;

    public static final Creator<LimitChecker> CREATOR = new ParcelCreator(17);

    // Higher bit depths get a proportionally smaller pixel budget.
    public final void check(Context context, int width, int height, byte depth) throws PixelLimitException {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // The product is computed as a long so that large sizes do not overflow int; for
            // example, 70000 by 70000 gives 4.9 billion.
            long currentPixels = (long) width * height;
            // Depth is a signed byte, so any value of 8 or less, including a negative one, uses
            // the full budget.
            if (depth <= 8) {
                if (currentPixels > this.maxPixels) {
                    throw new PixelLimitException(context, currentPixels, this.maxPixels);
                }
            } else {
                int maxBytes;
                if (depth <= 16) {
                    // Depths from 9 to 16 get two thirds of the budget. With the default,
                    // 268435456 / 1.5 in float arithmetic comes to about 179 million.
                    maxBytes = (int) (float) Math.rint((float) this.maxPixels / 1.5F);
                    if (currentPixels > maxBytes) {
                        throw new PixelLimitException(context, currentPixels, maxBytes);
                    }
                } else {
                    // Depths above 16 get a third of the budget, about 89.5 million with the
                    // default.
                    maxBytes = (int) (float) Math.rint((float) this.maxPixels / 3.0F);
                    if (currentPixels > maxBytes) {
                        throw new PixelLimitException(context, currentPixels, maxBytes);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original exception unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // estimate is written before maxPixels, and a reader must follow the same order.
        out.writeLong(this.estimate);
        out.writeInt(this.maxPixels);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is not checked at runtime, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

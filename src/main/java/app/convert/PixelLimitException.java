/*
 * Carries a localized message built from the limits_overhead string, filled in with the pixel
 * count and the limit.
 */
package app.convert;

import android.content.Context;

import com.draviren.imageconverter.R;

public final class PixelLimitException extends Exception {
    public PixelLimitException(Context context, long currentPixels, int maxPixels) {
        super(context.getString(R.string.limits_overhead, currentPixels, maxPixels));
    }
}

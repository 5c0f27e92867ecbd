/*
 * Holds BMP encoder settings, which are never animated, with one colour space stored as an ordinal
 * and read back through values(); the default is COLOR_ALPHA.
 */
package com.draviren.bmplib;

import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

public final class BmpEncoderParams extends EncoderParams {
    private int colorspace = ColorSpace.COLOR_ALPHA.ordinal();

    public BmpEncoderParams() {
        super(ImageFormat.BMP, false);
    }

    public final ColorSpace getColorSpace() {
        return ColorSpace.values()[colorspace];
    }

    public final void setColorSpace(ColorSpace cs) {
        Intrinsics.checkNotNullParameter(cs, "cs");
        // The gray spaces throw before assignment, so the previous colour space is kept.
        if (cs == ColorSpace.GRAY_ALPHA || cs == ColorSpace.GRAY) {
            throw new IllegalStateException("Bmp not support " + cs + "!");
        }
        this.colorspace = cs.ordinal();
    }
}

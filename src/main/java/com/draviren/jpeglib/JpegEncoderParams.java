/*
 * JPEG encoder settings kept as enum ordinals and turned back into enums on read. The defaults are
 * a fixed 8-bit depth, quality 0.9, COLOR space and 4:2:0 subsampling. The base constructor fixes
 * the format to JPEG and starts it non-animated.
 */
package com.draviren.jpeglib;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ChromaSubsampling;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

public final class JpegEncoderParams extends EncoderParams {
    private final int depth = BitDepth.BIT_8.ordinal();
    private float quality = 0.9f;
    private int colorspace = ColorSpace.COLOR.ordinal();
    private int subsampling = ChromaSubsampling.YUV_420.ordinal();

    public JpegEncoderParams() {
        super(ImageFormat.JPEG, false);
    }

    public final ColorSpace getColorSpace() {
        return ColorSpace.values()[colorspace];
    }

    public final int getDepth() {
        return depth;
    }

    public final float getQuality() {
        return quality;
    }

    public final ChromaSubsampling getSubsampling() {
        return ChromaSubsampling.values()[subsampling];
    }

    /**
     * Alpha-bearing spaces are rejected before storing, so getColorSpace can only return GRAY or
     * COLOR.
     */
    public final void setColorSpace(ColorSpace cs) {
        if (cs == ColorSpace.GRAY_ALPHA || cs == ColorSpace.COLOR_ALPHA) {
            throw new IllegalStateException("Jpeg not support " + cs + "!");
        }
        colorspace = cs.ordinal();
    }

    public final void setQuality(float quality) {
        this.quality = quality;
    }

    /**
     * A null argument fails at ordinal(); the stored index is mapped back through
     * ChromaSubsampling.values().
     */
    public final void setSubsampling(ChromaSubsampling samp) {
        this.subsampling = samp.ordinal();
    }
}

/*
 * Holds AVIF encoder settings on top of EncoderParams. Each enum choice is stored as its ordinal,
 * and the getter turns it back into the constant by indexing values(). The subsampling and
 * bit-depth setters refuse some constants, while quality, speed and lossless are stored without
 * checks.
 */
package com.draviren.aviflib;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ChromaSubsampling;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

public final class AvifEncoderParams extends EncoderParams {
    private boolean isLossless;
    /**
     * Defaults are quality 0.6, speed -1, lossless false, 8-bit depth, COLOR and YUV_420.
     */
    private float quality = 0.6F;
    private int speed = -1;
    /**
     * Ordinals follow the current enum order, so getDepth's BitDepth.values()[depth] reads the
     * default back as BIT_8.
     */
    private int depth = BitDepth.BIT_8.ordinal();
    private int colorspace = ColorSpace.COLOR.ordinal();
    private int subsampling = ChromaSubsampling.YUV_420.ordinal();

    public AvifEncoderParams(boolean isAnimated) {
        super(ImageFormat.AVIF, isAnimated);
    }

    public final ChromaSubsampling getSubsampling() {
        return ChromaSubsampling.values()[subsampling];
    }

    public final void setSubsampling(ChromaSubsampling samp) {
        Intrinsics.checkNotNullParameter(samp, "samp");
        if (samp == ChromaSubsampling.YUV_411 || samp == ChromaSubsampling.YUV_440) {
            // Thrown before the assignment, so a rejected value leaves the previous subsampling in
            // place.
            throw new IllegalStateException("Avif not support " + samp + "!");
        }
        subsampling = samp.ordinal();
    }

    public final ColorSpace getColorSpace() {
        return ColorSpace.values()[colorspace];
    }

    public final void setColorSpace(ColorSpace cs) {
        Intrinsics.checkNotNullParameter(cs, "cs");
        colorspace = cs.ordinal();
    }

    public final BitDepth getDepth() {
        return BitDepth.values()[depth];
    }

    public final void setDepth(BitDepth depth) {
        Intrinsics.checkNotNullParameter(depth, "depth");
        if (depth == BitDepth.BIT_16F || depth == BitDepth.BIT_32F) {
            // YUV-style checks aside, the float depths fail here before assignment and the earlier
            // depth is kept.
            throw new IllegalStateException("Avif not support " + depth + "!");
        }
        this.depth = depth.ordinal();
    }

    public final float getQuality() {
        return quality;
    }

    public final void setQuality(float quality) {
        // No range check: any float, including a negative value or one above 1, is kept as given.
        this.quality = quality;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setSpeed(int speed) {
        // Stored unchecked; -1 stays the value until a caller sets another.
        this.speed = speed;
    }

    public final boolean isLossless() {
        return isLossless;
    }

    public final void setLossless(boolean isLossless) {
        this.isLossless = isLossless;
    }
}

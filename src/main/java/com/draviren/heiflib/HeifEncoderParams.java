/*
 * Encoder settings for the HEIF format: a lossless flag that starts off, a quality that starts at
 * 0.75, and a fixed depth taken from the ordinal of BitDepth.BIT_8.
 */
package com.draviren.heiflib;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

/**
 * The superclass always receives isAnimated false. isLossless() reads this class's own flag, which
 * only setLossless changes.
 */
public final class HeifEncoderParams extends EncoderParams {

    private boolean isLossless;
    /**
     * The depth is stored as an ordinal int rather than the enum; it is final and has no setter,
     * so every instance reports the same value.
     */
    private final int depth = BitDepth.BIT_8.ordinal();
    private float quality = 0.75f;

    public HeifEncoderParams() {
        super(ImageFormat.HEIF, false);
    }

    public final int getDepth() {
        return depth;
    }

    public boolean isLossless() {
        return isLossless;
    }

    public float getQuality() {
        return quality;
    }

    public void setLossless(boolean lossless) {
        isLossless = lossless;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

}

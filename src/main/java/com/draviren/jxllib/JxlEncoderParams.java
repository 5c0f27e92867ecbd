package com.draviren.jxllib;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

/**
 * JXL encoder settings. Depth is kept as a BitDepth ordinal and turned back into the enum by
 * getDepth().
 */
public final class JxlEncoderParams extends EncoderParams {
    /**
     * The depth (bit depth per channel) this format can have.
     */
    private int depth;

    /**
     * Is {@code true} if the user needs lossless compression results,
     * {@code false} if lossy is ok.
     */
    private boolean isLossless;

    /**
     * The quality of compression, if {@code isLossless == false}.
     */
    private float quality;

    /**
     * Decoding speed ranges from 0 to 4 inclusive.
     */
    private int decodingSpeed;

    {
        // Defaults are quality 0.6 and 8-bit depth; decoding speed and lossless start at 0 and
        // false.
        quality = 0.6f;
        depth = BitDepth.BIT_8.ordinal();
    }

    public JxlEncoderParams(final boolean isAnimated) {
        super(ImageFormat.JXL, isAnimated);
    }

    public int getDecodingSpeed() {
        return decodingSpeed;
    }

    public BitDepth getDepth() {
        // Valid because setDepth() only ever stores the ordinal of BIT_8 or BIT_16.
        return BitDepth.values()[depth];
    }

    public float getQuality() {
        return quality;
    }

    public boolean isLossless() {
        return isLossless;
    }

    public void setDecodingSpeed(final int decodingSpeed) {
        // Allowed range is 0 to 4 inclusive; a throw leaves the old value in place.
        if (decodingSpeed < 0 || decodingSpeed >= 5)
            throw new IllegalStateException("Decoding speed out of 0..4 bounding!");

        this.decodingSpeed = decodingSpeed;
    }

    public void setDepth(final BitDepth depth) {
        Intrinsics.checkNotNullParameter(depth, "depth");

        if (depth != BitDepth.BIT_8 && depth != BitDepth.BIT_16)
            throw new IllegalStateException("Jxl not support " + depth + "!");

        this.depth = depth.ordinal();
    }

    public void setLossless(final boolean isLossless) {
        this.isLossless = isLossless;
    }

    public void setQuality(final float quality) {
        // Stored as given, with no range check.
        this.quality = quality;
    }
}

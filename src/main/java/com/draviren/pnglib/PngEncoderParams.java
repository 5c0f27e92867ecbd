/*
 * Holds PNG encoding settings on top of EncoderParams and stores depth and color space as enum
 * ordinals, which the getters turn back into constants through values(). Defaults are 8-bit depth,
 * COLOR_ALPHA and a compression level of 0.45.
 */
package com.draviren.pnglib;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

public final class PngEncoderParams extends EncoderParams {
    /**
     * The depth (bit depth per channel) this format can have.
     */
    private int depth;

    /**
     * The color space this format can have.
     */
    private int colorspace;

    /**
     * The level of compression.
     */
    private float compressionLevel;

    {
        // The instance initializer runs right after the EncoderParams constructor and before this
        // constructor's body, so these defaults are in place on return.
        compressionLevel = 0.45f;
        depth = BitDepth.BIT_8.ordinal();
        colorspace = ColorSpace.COLOR_ALPHA.ordinal();
    }

    public PngEncoderParams(final boolean isAnimated) {
        super(ImageFormat.PNG, isAnimated);
    }

    public ColorSpace getColorSpace() {
        return ColorSpace.values()[colorspace];
    }

    public BitDepth getDepth() {
        return BitDepth.values()[depth];
    }

    public float getCompressionLevel() {
        return compressionLevel;
    }

    public void setColorSpace(final ColorSpace cs) {
        Intrinsics.checkNotNullParameter(cs, "cs");

        colorspace = cs.ordinal();
    }

    public void setDepth(final BitDepth depth) {
        Intrinsics.checkNotNullParameter(depth, "depth");

        // Only BIT_8 and BIT_16 pass; any other depth throws IllegalStateException and leaves the
        // stored depth as it was.
        if (depth != BitDepth.BIT_8 && depth != BitDepth.BIT_16)
            throw new IllegalStateException("Png not support " + depth + "!");

        this.depth = depth.ordinal();
    }

    public void setCompressionLevel(final float compressionLevel) {
        this.compressionLevel = compressionLevel;
    }
}

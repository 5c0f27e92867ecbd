package com.draviren.giflib;

import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

/**
 * Parameters fixed to the GIF format. The caller picks only the animation flag.
 */
public final class GifEncoderParams extends EncoderParams {
    public GifEncoderParams(boolean isAnimated) {
        super(ImageFormat.GIF, isAnimated);
    }
}

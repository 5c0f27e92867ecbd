/*
 * Stores WebP encoding settings on top of EncoderParams, which receives the WEBP format and the
 * animation flag. Defaults are quality 0.75, alpha quality 1, compression 0.45 and lossless off.
 */
package com.draviren.webplib;

import com.draviren.imagelib.convert.EncoderParams;
import com.draviren.imagelib.convert.ImageFormat;

public final class WebpEncoderParams extends EncoderParams {
    public WebpEncoderParams(boolean isAnimated) {
        super(ImageFormat.WEBP, isAnimated);
    }

    /**
     * The setters store any float as given, with no clamping or range check.
     */
    private float quality = 0.75F;

    private float alphaQuality = 1F;

    private float compression = 0.45F;

    private boolean isLossless;

    public float getAlphaQuality() {
        return alphaQuality;
    }

    public float getCompression() {
        return compression;
    }

    public float getQuality() {
        return quality;
    }

    public boolean isLossless() {
        return isLossless;
    }

    public void setAlphaQuality(float alphaQuality) {
        this.alphaQuality = alphaQuality;
    }

    public void setCompression(float compression) {
        this.compression = compression;
    }

    public void setLossless(boolean lossless) {
        isLossless = lossless;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }
}

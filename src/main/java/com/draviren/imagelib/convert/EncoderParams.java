/*
 * Base encoder settings pairing a fixed target format with an animation flag that can change after
 * construction. Subclasses such as JpegEncoderParams pass their format to this constructor.
 */
package com.draviren.imagelib.convert;

public class EncoderParams {
    private final ImageFormat format;
    private boolean isAnimated;

    public EncoderParams(ImageFormat format, boolean isAnimated) {
        this.format = format;
        this.isAnimated = isAnimated;
    }

    public final ImageFormat getImageFormat() {
        return this.format;
    }

    public final boolean isAnimated() {
        return this.isAnimated;
    }

    public final void setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }
}

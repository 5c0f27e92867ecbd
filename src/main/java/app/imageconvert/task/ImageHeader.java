/*
 * Immutable description of a decoded image: dimensions, bit depth, color space and animation data.
 * Equality and hashing cover all seven fields, so two headers match only when every field does.
 */
package app.imageconvert.task;

import com.draviren.imagelib.convert.ColorSpace;

public final class ImageHeader {
    public final int width;
    public final int height;
    public final byte depth;
    public final ColorSpace colorSpace;
    public final boolean animated;
    public final int frameCount;
    public final int repeatCount;

    public ImageHeader(int width, int height, byte depth, ColorSpace colorSpace, boolean animated, int frameCount, int repeatCount) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colorSpace = colorSpace;
        this.animated = animated;
        this.frameCount = frameCount;
        this.repeatCount = repeatCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ImageHeader target))
            return false;
        if (width != target.width)
            return false;
        if (height != target.height)
            return false;
        if (depth != target.depth)
            return false;
        // Color space is compared by reference with !=, so headers match only when they hold the
        // same ColorSpace instance.
        if (colorSpace != target.colorSpace)
            return false;
        if (animated != target.animated)
            return false;
        if (frameCount != target.frameCount)
            return false;
        return repeatCount == target.repeatCount;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order equals checks them, each step multiplying the
        // running value by 31; reordering these lines changes every hash value.
        int result = Integer.hashCode(width);
        result = 31 * result + Integer.hashCode(height);
        result = 31 * result + Byte.hashCode(depth);
        // colorSpace must be non-null here, or hashing throws NullPointerException even though
        // equals accepts a null.
        result = 31 * result + colorSpace.hashCode();
        // The boolean contributes 1 when animated and 0 otherwise.
        result = 31 * result + (animated ? 1 : 0);
        result = 31 * result + Integer.hashCode(frameCount);
        result = 31 * result + Integer.hashCode(repeatCount);
        return result;
    }

    @Override
    public String toString() {
        return "Header(width=" + width + ", height=" + height + ", depth=" + depth + ", cs=" + colorSpace + ", isAnimated=" + animated + ", frameCount=" + frameCount + ", repeatCount=" + repeatCount + ")";
    }
}

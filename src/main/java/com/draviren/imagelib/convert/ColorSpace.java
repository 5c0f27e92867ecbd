/*
 * Channel layouts; JPEG code maps stored integers to these by ordinal.
 */
package com.draviren.imagelib.convert;

public enum ColorSpace {
    GRAY,
    GRAY_ALPHA,
    COLOR,
    COLOR_ALPHA
}

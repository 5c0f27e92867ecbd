/*
 * Image container formats; EncoderParams holds one as its fixed target format.
 */
package com.draviren.imagelib.convert;

public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    WEBP,
    HEIF,
    BMP,
    AVIF,
    JXL
}

/*
 * Chroma subsampling modes; JPEG code converts stored ordinals back through values().
 */
package com.draviren.imagelib.convert;

public enum ChromaSubsampling {
    YUV_411,
    YUV_420,
    YUV_422,
    YUV_440,
    YUV_444
}

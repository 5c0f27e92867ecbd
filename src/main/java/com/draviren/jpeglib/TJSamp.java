/*
 * Subsampling modes in their own order, which differs from ChromaSubsampling: TJSAMP_420 has
 * ordinal 2, while YUV_420 has ordinal 1.
 */
package com.draviren.jpeglib;

public enum TJSamp {
    TJSAMP_444,
    TJSAMP_422,
    TJSAMP_420,
    TJSAMP_GRAY,
    TJSAMP_440,
    TJSAMP_411
}

/*
 * Sample bit depths; JpegEncoderParams stores the chosen value as its ordinal.
 */
package com.draviren.imagelib.convert;

public enum BitDepth {
    BIT_8,
    BIT_10,
    BIT_12,
    BIT_16,
    BIT_16F,
    BIT_32F
}

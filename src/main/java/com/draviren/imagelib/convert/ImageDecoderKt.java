/*
 * Error message texts that decoders throw for a destroyed decoder, missing input or an undecoded
 * header.
 */
package com.draviren.imagelib.convert;

public final class ImageDecoderKt {
    public static final String dec_destroyed = "Decoder destroyed!";
    public static final String no_assoc = "No associated file!";
    public static final String no_header = "Header not decoded!";
}

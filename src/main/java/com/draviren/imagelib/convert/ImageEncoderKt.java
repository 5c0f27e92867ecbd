/*
 * Error message texts for a destroyed encoder or an unfinished previous encoding.
 */
package com.draviren.imagelib.convert;

public final class ImageEncoderKt {
    public static final String enc_destroyed = "Encoder destroyed!";
    public static final String enc_not_finished = "Previous encoding not finished!";
}

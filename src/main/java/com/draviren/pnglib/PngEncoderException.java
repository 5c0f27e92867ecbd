/*
 * Reports PNG encoding failures as an EncoderException tagged "PNG", then checks the message is
 * non-null.
 */
package com.draviren.pnglib;

import com.draviren.imagelib.exceptions.EncoderException;

import kotlin.jvm.internal.Intrinsics;

public final class PngEncoderException extends EncoderException {
    public PngEncoderException(final String msg) {
        super("PNG", msg);

        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}

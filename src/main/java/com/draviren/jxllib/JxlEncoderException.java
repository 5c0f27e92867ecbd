/*
 * Reports JXL encoding failures as an EncoderException tagged "JXL", then checks the message is
 * non-null.
 */
package com.draviren.jxllib;

import com.draviren.imagelib.exceptions.EncoderException;

import kotlin.jvm.internal.Intrinsics;

public final class JxlEncoderException extends EncoderException {
    public JxlEncoderException(final String msg) {
        super("JXL", msg);

        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}

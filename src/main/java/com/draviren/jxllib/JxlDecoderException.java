/*
 * Reports JXL decoding failures as a DecoderException tagged "JXL", then checks the message is
 * non-null.
 */
package com.draviren.jxllib;

import com.draviren.imagelib.exceptions.DecoderException;

import kotlin.jvm.internal.Intrinsics;

public final class JxlDecoderException extends DecoderException {
    public JxlDecoderException(final String msg) {
        super("JXL", msg);

        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}

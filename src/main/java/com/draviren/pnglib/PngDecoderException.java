/*
 * Reports PNG decoding failures as a DecoderException tagged "PNG", then checks the message is
 * non-null.
 */
package com.draviren.pnglib;

import com.draviren.imagelib.exceptions.DecoderException;

import kotlin.jvm.internal.Intrinsics;

public final class PngDecoderException extends DecoderException {
    public PngDecoderException(final String msg) {
        super("PNG", msg);

        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}

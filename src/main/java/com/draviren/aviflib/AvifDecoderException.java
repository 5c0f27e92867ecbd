/*
 * Signals AVIF decoding failures, passing the "AVIF" tag and message to DecoderException.
 */
package com.draviren.aviflib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class AvifDecoderException extends DecoderException {
    public AvifDecoderException(String msg) {
        super("AVIF", msg);
    }
}

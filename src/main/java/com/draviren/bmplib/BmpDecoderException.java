/*
 * Signals BMP decoding failures, passing the "BMP" tag and message to DecoderException.
 */
package com.draviren.bmplib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class BmpDecoderException extends DecoderException {
    public BmpDecoderException(String msg) {
        super("BMP", msg);
    }
}

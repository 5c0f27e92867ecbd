/*
 * Signals BMP encoding failures, passing the "BMP" tag and message to EncoderException.
 */
package com.draviren.bmplib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class BmpEncoderException extends EncoderException {
    public BmpEncoderException(String msg) {
        super("BMP", msg);
    }
}

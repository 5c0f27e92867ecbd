/*
 * Signals AVIF encoding failures, passing the "AVIF" tag and message to EncoderException.
 */
package com.draviren.aviflib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class AvifEncoderException extends EncoderException {
    public AvifEncoderException(String msg) {
        super("AVIF", msg);
    }
}

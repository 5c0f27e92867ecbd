/*
 * Encoder exception that tags each message with the fixed format label HEIF.
 */
package com.draviren.heiflib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class HeifEncoderException extends EncoderException {
    public HeifEncoderException(String msg) {
        super("HEIF", msg);
    }
}

/*
 * Encoder exception that tags each message with the fixed format label GIF.
 */
package com.draviren.giflib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class GifEncoderException extends EncoderException {
    public GifEncoderException(String msg) {
        super("GIF", msg);
    }
}

/*
 * Decoder exception that tags each message with the fixed format label GIF.
 */
package com.draviren.giflib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class GifDecoderException extends DecoderException {
    public GifDecoderException(String msg) {
        super("GIF", msg);
    }
}

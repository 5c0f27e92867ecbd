/*
 * Decoder exception that tags each message with the fixed format label HEIF.
 */
package com.draviren.heiflib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class HeifDecoderException extends DecoderException {
    public HeifDecoderException(String msg) {
        super("HEIF", msg);
    }
}

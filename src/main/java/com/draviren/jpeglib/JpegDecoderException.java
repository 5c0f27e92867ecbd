/*
 * Decoder error fixed to the JPEG format, so messages read "JPEG: msg".
 */
package com.draviren.jpeglib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class JpegDecoderException extends DecoderException {
    public JpegDecoderException(String msg) {
        super("JPEG", msg);
    }
}

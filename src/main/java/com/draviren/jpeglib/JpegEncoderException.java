/*
 * Encoder error fixed to the JPEG format, so messages read "JPEG: msg".
 */
package com.draviren.jpeglib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class JpegEncoderException extends EncoderException {
    public JpegEncoderException(String msg) {
        super("JPEG", msg);
    }
}

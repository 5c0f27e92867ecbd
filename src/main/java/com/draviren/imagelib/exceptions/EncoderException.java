/*
 * Checked encoder error whose message is prefixed with the format name, as "JPEG: msg".
 */
package com.draviren.imagelib.exceptions;

public class EncoderException extends Exception {
    public EncoderException(String format, String msg) {
        super(format + ": " + msg);
    }
}

/*
 * Checked decoder error whose message is prefixed with the format name, as "JPEG: msg".
 */
package com.draviren.imagelib.exceptions;

public class DecoderException extends Exception {
    public DecoderException(String format, String msg) {
        super(format + ": " + msg);
    }
}

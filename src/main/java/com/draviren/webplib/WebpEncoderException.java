/*
 * An EncoderException for WebP that passes the fixed "WEBP" label with the message.
 */
package com.draviren.webplib;

import com.draviren.imagelib.exceptions.EncoderException;

public final class WebpEncoderException extends EncoderException {
    public WebpEncoderException(String msg) {
        super("WEBP", msg);
    }
}

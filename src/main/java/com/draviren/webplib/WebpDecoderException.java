/*
 * A DecoderException for WebP that passes the fixed "WEBP" label with the message.
 */
package com.draviren.webplib;

import com.draviren.imagelib.exceptions.DecoderException;

public final class WebpDecoderException extends DecoderException {
    public WebpDecoderException(String msg) {
        super("WEBP", msg);
    }
}

/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.draviren.imagelib;

public final class ImageException extends Exception {
    public ImageException(String msg) {
        super(msg);
    }
}

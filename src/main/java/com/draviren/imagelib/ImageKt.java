/*
 * Constants: an image-creation error message and a private preview pixel limit.
 */
package com.draviren.imagelib;

public final class ImageKt {
    public static final String err_image_not_created = "Image not created!";
    private static final int MAX_PREVIEW_BITMAP_PIXELS = 16777216;
}

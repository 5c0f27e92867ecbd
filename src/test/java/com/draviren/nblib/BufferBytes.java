package com.draviren.nblib;

import com.draviren.imagelib.Image;

/** Test helpers: the bytes a codec wrote into a NativeBuffer (freed afterwards), an Image's pixels. */
public final class BufferBytes {
    private BufferBytes() {
    }

    public static byte[] bytes(NativeBuffer buffer) {
        byte[] b = new byte[buffer.getDataLength()];
        buffer.read(b, 0, b.length, 0);
        buffer.free();
        return b;
    }

    public static byte[] pixels(Image image) {
        byte[] b = new byte[(int) image.getSize()];
        image.getPixels(b, 0);
        return b;
    }
}

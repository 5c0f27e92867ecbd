package com.draviren.nblib;

/** Test helper: the bytes a codec wrote into a NativeBuffer, which is freed afterwards. */
public final class BufferBytes {
    private BufferBytes() {
    }

    public static byte[] bytes(NativeBuffer buffer) {
        byte[] b = new byte[buffer.getDataLength()];
        buffer.read(b, 0, b.length, 0);
        buffer.free();
        return b;
    }
}

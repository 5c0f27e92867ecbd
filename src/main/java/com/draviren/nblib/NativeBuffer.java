package com.draviren.nblib;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

/**
 * Holds a block of native memory from the NBJni library. Size and write lock are kept natively and
 * read through the native getters.
 */
public final class NativeBuffer {
    private long memoryHandle;

    public NativeBuffer() {
        System.loadLibrary("NBJni");
    }

    /**
     * Allocates memory with size {@code bytes}.
     */
    private native boolean allocateNative(final int bytes);

    public void allocate(final int bytes) throws IOException {
        // Sizes of 0 or less are rejected, so an empty array cannot be copied in.
        if (bytes <= 0)
            throw new IllegalStateException("Enter bytes value > 0, current value " + bytes + ".");

        // If already allocated, nothing happens and the old size stays, even when bytes differs.
        if (!isAllocated() && !allocateNative(bytes))
            throw new IOException("Failed to allocate memory!");
    }

    private native void freeNative();

    /**
     * Free allocated memory.
     */
    public void free() {
        // Does nothing on an unallocated buffer, so owners may call it without checking first.
        if (isAllocated())
            freeNative();
    }

    private native int getDataLenNative();

    /**
     * Gets the length of written data.
     */
    public int getDataLength() {
        return getDataLenNative();
    }

    private native int getSizeNative();

    /**
     * Get's the count of allocated bytes.
     */
    public int getSize() {
        return getSizeNative();
    }

    /**
     * Check's if underlying buffer is allocated.
     */
    public boolean isAllocated() {
        // Allocation is judged by size alone; there is no separate flag.
        return getSizeNative() > 0;
    }

    private native boolean getIsWritableNative();

    /**
     * Checks if buffer is writable.
     */
    public boolean isWritable() {
        return getIsWritableNative();
    }

    private native void lockWriteNative();

    /**
     * Locks the writing of data.
     * <p>
     * Use this when the information isn't going to be changed.
     */
    public void lockWrite() {
        if (!isAllocated())
            throw new IllegalStateException("Memory not allocated!");

        lockWriteNative();
    }

    private native int readNative(final byte[] b, final int offset, final int len, final int bufferOffset);

    /**
     * Reads data from {@link NativeBuffer} into a byte array.
     */
    public int read(final byte[] b, final int offset, final int len, final int bufferOffset) {
        Intrinsics.checkNotNullParameter(b, "b");

        if (!isAllocated())
            throw new IllegalStateException("Memory not allocated!");

        // Only bufferOffset is checked here; offset and len pass to native code as given.
        if (bufferOffset < 0)
            throw new IllegalStateException("Read buffer offset < 0!");

        return readNative(b, offset, len, bufferOffset);
    }

    private native void resetNative();

    public void reset() {
        if (!isAllocated())
            throw new IllegalStateException("Memory not allocated!");

        resetNative();
    }

    private native boolean extend(final int extend);

    private native void shrink(final int shrink);

    private native int writeNative(final byte[] b, final int offset, final int len, final int bufferOffset);

    /**
     * Writes a data from a byte array into the {@link NativeBuffer}
     */
    public int write(final byte[] b, final int offset, final int len, final int bufferOffset) {
        Intrinsics.checkNotNullParameter(b, "b");

        if (!isAllocated())
            throw new IllegalStateException("Memory not allocated!");

        if (bufferOffset < 0)
            throw new IllegalStateException("Write buffer offset < 0!");

        // Returns the count the native side reports; setImage() treats anything but len as a
        // failure.
        return writeNative(b, offset, len, bufferOffset);
    }
}

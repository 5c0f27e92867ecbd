/*
 * Exercises NativeBuffer, which must be allocated before use. Writes and reads take a buffer
 * offset, a count and an array offset, and the data length follows the furthest byte written.
 * lockWrite makes writes return -1, reset empties the data, and free releases the buffer. Reads
 * return the number of bytes copied, or -1 once the offset reaches the data length. Calls on a
 * buffer that is not allocated throw IllegalStateException.
 */
package com.draviren.nblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class NativeBufferTest {
    @Test
    public void writtenBytesReadBackInChunksUntilMinusOne() throws IOException {
        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(16);
        byte[] data = {1, 2, 3, 4, 5, 6, 7};
        // Writes bytes 0-3 at buffer offset 0 and bytes 4-6 at offset 4, so the data length
        // becomes 7.
        assertEquals(4, buffer.write(data, 0, 4, 0));
        assertEquals(3, buffer.write(data, 4, 3, 4));
        assertEquals(7, buffer.getDataLength());

        // The copy-out loop of the service: full length at a moving offset until a negative count.
        byte[] out = new byte[buffer.getDataLength()];
        int offset = 0, count = 0;
        // Trace: offset stays 0 and the first read copies all 7 bytes; offset then becomes 7, and
        // the read at offset 7 returns -1, ending the loop before its third pass.
        for (int i = 0; i < 3 && count >= 0; i++, count = buffer.read(out, offset, out.length, offset))
            offset += count;
        assertEquals(-1, count);
        assertEquals(7, offset);
        assertArrayEquals(data, out);

        // A read stops at the end of the data and at the end of the array.
        byte[] small = new byte[3];
        // Reading from buffer offset 2 would give 3, 4, 5, 6, 7, but only indices 1 and 2 of small
        // are free, so 2 bytes are copied and index 0 keeps its 0.
        assertEquals(2, buffer.read(small, 1, 10, 2));
        assertArrayEquals(new byte[] {0, 3, 4}, small);
        assertEquals(-1, buffer.read(small, 0, 3, 7));
        buffer.free();
    }

    @Test
    public void writePastSizeGrowsAndLockOrResetChangeWhatIsKept() throws IOException {
        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(4);
        byte[] chunk = {9, 8, 7, 6, 5, 4};
        // Writing 6 bytes at offset 2 into a 4-byte buffer grows it, and the two skipped bytes
        // read back as 0.
        assertEquals(6, buffer.write(chunk, 0, 6, 2));
        assertEquals(8, buffer.getDataLength());
        byte[] out = new byte[8];
        assertEquals(8, buffer.read(out, 0, 8, 0));
        assertArrayEquals(new byte[] {0, 0, 9, 8, 7, 6, 5, 4}, out);

        buffer.lockWrite();
        assertFalse(buffer.isWritable());
        assertEquals(-1, buffer.write(chunk, 0, 1, 0));
        // Reads still work after lockWrite.
        assertEquals(1, buffer.read(out, 0, 1, 2));
        assertEquals(9, out[0]);

        buffer.reset();
        assertEquals(0, buffer.getDataLength());
        assertEquals(-1, buffer.read(out, 0, 8, 0));
        buffer.free();
        assertFalse(buffer.isAllocated());
    }

    @Test
    public void rejectedCalls() throws IOException {
        NativeBuffer buffer = new NativeBuffer();
        byte[] b = new byte[4];
        assertThrows(IllegalStateException.class, () -> buffer.allocate(0));
        assertThrows(IllegalStateException.class, () -> buffer.write(b, 0, 4, 0));
        assertThrows(IllegalStateException.class, () -> buffer.read(b, 0, 4, 0));
        assertThrows(IllegalStateException.class, buffer::lockWrite);
        assertThrows(IllegalStateException.class, buffer::reset);
        // free on a buffer that was never allocated does not throw.
        buffer.free();

        buffer.allocate(4);
        // A second allocate leaves the first size in place.
        buffer.allocate(100);
        assertEquals(4, buffer.getSize());
        assertThrows(IllegalStateException.class, () -> buffer.write(b, 0, 4, -1));
        assertThrows(IllegalStateException.class, () -> buffer.read(b, 0, 4, -1));
        // Array offset 2 plus count 4 passes the end of b; the data length staying 0 shows that
        // nothing was written.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> buffer.write(b, 2, 4, 0));
        assertEquals(0, buffer.getDataLength());
        buffer.free();
    }
}

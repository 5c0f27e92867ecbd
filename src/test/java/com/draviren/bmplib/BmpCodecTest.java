/*
 * Checks the BMP codec on a 3x2 image with translucent pixels, saved as 32-bit and as 24-bit, on a
 * hand-built RLE8 file with a gray palette, and on a truncated file. encode loads PX into an
 * RGBA_8 image, runs one encoder through its lifecycle in the given colour space, and returns the
 * file bytes. decoder creates a decoder that holds a byte array.
 */
package com.draviren.bmplib;

import static com.draviren.nblib.BufferBytes.bytes;
import static com.draviren.nblib.BufferBytes.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.nblib.NativeBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmpCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** RGBA bytes of a 3x2 image with some translucent pixels. */
    private static final byte[] PX = {
            10, 20, 30, -1, 40, 50, 60, -128, 70, 80, 90, 0,
            -1, 0, 0, -1, 0, -1, 0, 64, 0, 0, -1, -1};

    private byte[] encode(ColorSpace colorSpace) {
        Image image = new Image().create(3, 2, Image.BitmapFormat.RGBA_8);
        image.setPixels(PX, Image.BitmapFormat.RGBA_8, 3, 2, 0, 0);
        BmpEncoderParams params = new BmpEncoderParams();
        params.setColorSpace(colorSpace);
        BmpEncoder encoder = new BmpEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        NativeBuffer buffer = encoder.finishEncoding();
        encoder.destroy();
        image.destroy();
        // The bytes are read after both the encoder and the image are destroyed, so the test
        // relies on the buffer outliving them.
        byte[] file = bytes(buffer);
        return file;
    }

    private static BmpDecoder decoder(byte[] file) throws Exception {
        BmpDecoder decoder = new BmpDecoder();
        decoder.create();
        decoder.setImage(file);
        return decoder;
    }

    @Test
    public void imageRoundTripsAs32And24Bit() throws Exception {
        BmpDecoder decoder = decoder(encode(ColorSpace.COLOR_ALPHA));
        assertArrayEquals(PX, pixels(decoder.decodeImage()));
        assertTrue(decoder.getHasAlpha());
        assertEquals(ColorSpace.COLOR_ALPHA, decoder.getColorSpace());

        // 24-bit keeps the colours and makes every pixel opaque.
        decoder.setImage(encode(ColorSpace.COLOR));
        // Cloned so that PX stays unchanged; the alpha bytes at indices 3, 7, up to 23 become 255.
        byte[] opaque = PX.clone();
        for (int i = 3; i < opaque.length; i += 4)
            opaque[i] = -1;
        assertArrayEquals(opaque, pixels(decoder.decodeImage()));
        assertFalse(decoder.getHasAlpha());
        assertEquals(3, decoder.getWidth());
        assertEquals(2, decoder.getHeight());
        decoder.destroy();
    }

    @Test
    public void rle8FileWithGrayPalette() throws Exception {
        // 4x3, palette black, gray, white; rows bottom-up: a run; literals, then a run; a run, a
        // delta that skips two pixels (left at index 0), a run, then the end of the bitmap.
        ByteBuffer b = ByteBuffer.allocate(90).order(ByteOrder.LITTLE_ENDIAN);
        // BMP file header: signature, total size 90, reserved, and pixel data at offset 66, which
        // is 14 plus the 40-byte info header plus three 4-byte palette entries.
        b.put((byte) 'B').put((byte) 'M').putInt(90).putInt(0).putInt(66);
        // Info header: 4x3, one plane, 8 bits per pixel, compression 1 (RLE8), 24 bytes of data,
        // the two resolution fields, and 3 palette colours.
        b.putInt(40).putInt(4).putInt(3).putShort((short) 1).putShort((short) 8).putInt(1).putInt(24)
                .putInt(2835).putInt(2835).putInt(3).putInt(0);
        b.putInt(0).putInt(0x808080).putInt(0xffffff);
        // Bottom row: 4,2 repeats white four times and 0,0 ends the line. Middle row: 0,3 starts
        // three literals 1,2,1 padded by a 0 byte, then 1,0 gives one black and 0,0 ends the line.
        // Top row: 1,1 gives one gray, 0,2,2,0 moves right two, 1,2 gives one white, and 0,1 ends
        // the bitmap.
        b.put(new byte[] {4, 2, 0, 0, 0, 3, 1, 2, 1, 0, 1, 0, 0, 0, 1, 1, 0, 2, 2, 0, 1, 2, 0, 1});
        BmpDecoder decoder = decoder(b.array());
        decoder.decodeHeader();
        assertEquals(4, decoder.getWidth());
        assertEquals(3, decoder.getHeight());
        assertEquals(8, decoder.getColorBitDepth());
        assertTrue(decoder.getIsGrayscale());
        assertFalse(decoder.getHasAlpha());

        byte[] out = pixels(decoder.decodeImage());
        // Top-down red values: gray, the two skipped blacks, white; then gray, white, gray, black;
        // then four whites.
        int[] expected = {0x80, 0, 0, 0xff, 0x80, 0xff, 0x80, 0, 0xff, 0xff, 0xff, 0xff};
        for (int i = 0; i < 12; i++) {
            assertEquals("pixel " + i, expected[i], out[4 * i] & 255);
            assertEquals(out[4 * i], out[4 * i + 2]);
            assertEquals(-1, out[4 * i + 3]);
        }
        decoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(ColorSpace.COLOR);
        BmpDecoder decoder = decoder(Arrays.copyOf(file, file.length - 5));
        // Dropping the last five bytes must make decodeImage throw.
        assertThrows(BmpDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

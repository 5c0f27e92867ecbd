/*
 * Encodes generated 16x16 RGBA images with the HEIF encoder and decodes them back under
 * Robolectric. The tests check the header fields, the frame counts and each pixel byte within a
 * tolerance, and that a file cut in half makes decoding throw. The image helper fills an array the
 * caller passes in, so the same bytes later serve as the expected pixels. The encode helper calls
 * create, encodeImage, finishEncoding and destroy on the encoder in that order.
 */
package com.draviren.heiflib;

import static com.draviren.nblib.BufferBytes.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeifCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 16x16 RGBA_8 image of smooth gradients with alpha; returns its pixels in px. */
    private static Image image(byte[] px, int base) {
        // px must hold 1024 bytes, 4 per pixel. Pixel i sits at column i % 16 and row i / 16. Red
        // climbs by 5 per column from base, green by 5 per row from 60, blue falls by 4 per column
        // from 200, and alpha falls by 8 per row from 255. With base 40 and i = 17 (column 1, row
        // 1) the pixel is 45, 65, 196, 247. Even with base 120 every value stays within 0..255.
        for (int i = 0; i < 256; i++) {
            px[4 * i] = (byte) (base + i % 16 * 5);
            px[4 * i + 1] = (byte) (60 + i / 16 * 5);
            px[4 * i + 2] = (byte) (200 - i % 16 * 4);
            px[4 * i + 3] = (byte) (255 - i / 16 * 8);
        }
        Image image = new Image().create(16, 16, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 16, 16, 0, 0);
        return image;
    }

    private static void assertPixels(byte[] expected, Image image, int tolerance) {
        // The buffer is sized from the decoded image, so the length check below fails before any
        // byte is compared if the size is not 1024.
        byte[] actual = new byte[(int) image.getSize()];
        image.getPixels(actual, 0);
        assertEquals(expected.length, actual.length);
        // The bytes are compared as unsigned values, so 250 and 5 differ by 245 instead of being
        // read as -6 and 5.
        for (int i = 0; i < expected.length; i++)
            assertTrue("byte " + i, Math.abs((expected[i] & 255) - (actual[i] & 255)) <= tolerance);
    }

    private byte[] encode(HeifEncoderParams params, Image image) throws Exception {
        HeifEncoder encoder = new HeifEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        // The finished output is turned into a byte array before destroy is called on the encoder.
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    @Test
    public void stillImageRoundTrips() throws Exception {
        // Both modes use quality 0.9; lossless output must match exactly, while lossy output may
        // be off by up to 12 per byte.
        for (boolean lossless : new boolean[] {true, false}) {
            byte[] px = new byte[1024];
            HeifEncoderParams params = new HeifEncoderParams();
            params.setLossless(lossless);
            params.setQuality(0.9f);
            HeifDecoder decoder = new HeifDecoder();
            decoder.create();
            decoder.setImage(encode(params, image(px, 40)));
            Image decoded = decoder.decodeImage();
            assertEquals(16, decoder.getWidth());
            assertEquals(16, decoder.getHeight());
            // An 8-bit depth and the alpha flag both follow from the RGBA_8 source.
            assertEquals(8, decoder.getColorBitDepth());
            assertTrue(decoder.getHasAlpha());
            assertEquals(1, decoder.getFramesCount());
            assertPixels(px, decoded, lossless ? 0 : 12);
            decoder.destroy();
        }
    }

    @Test
    public void severalImagesDecodeAsFrames() throws Exception {
        // The two frames use red bases 20 and 120, so decoding them in the wrong order would fail
        // the per-byte check at tolerance 16.
        byte[][] px = new byte[2][1024];
        HeifEncoder encoder = new HeifEncoder();
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(new Frame[] {new Frame(image(px[0], 20), 0), new Frame(image(px[1], 120), 0)}));
        // This decoder takes the encoder's output directly through its constructor instead of
        // setImage, and decodeHeader must run before the frame count is read.
        HeifDecoder decoder = new HeifDecoder(encoder.finishEncoding());
        decoder.create();
        decoder.decodeHeader();
        assertEquals(2, decoder.getFramesCount());
        ImageSequence sequence = decoder.decodeSequence();
        assertEquals(2, sequence.getFramesCount());
        for (int i = 0; i < 2; i++)
            assertPixels(px[i], sequence.getFrames()[i].getImage(), 16);
        // The decoder is destroyed first, and the encoder whose output it was given is destroyed
        // after it.
        decoder.destroy();
        encoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(new HeifEncoderParams(), image(new byte[1024], 40));
        HeifDecoder decoder = new HeifDecoder();
        decoder.create();
        // Only the first half of the bytes is kept; for a file of 901 bytes that is 450.
        decoder.setImage(Arrays.copyOf(file, file.length / 2));
        assertThrows(HeifDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

/*
 * Round-trips generated 8x8 images through the JPEG XL encoder and decoder under Robolectric, then
 * checks the pixels and the header values the decoder reports. Each test builds its pixels with
 * image(), which fills the caller's array so that the array can serve as the expected result. It
 * encodes through encode() or an inline encoder, then decodes with a JxlDecoder that needs
 * create() before use and destroy() after. A lossless 16-bit still must match byte for byte, lossy
 * stills and frames must match within a per-byte tolerance, and a file cut in half must make
 * decoding throw.
 */
package com.draviren.jxllib;

import static com.draviren.nblib.BufferBytes.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JxlCodecTest {
    /**
     * The Robolectric application context, passed to every encodeImage and encodeSequence call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An 8x8 image of smooth gradients in format (RGBA_8, or RGBA_16 with little-endian channels
     * of v * 257 + i), gray and opaque or colour with alpha; returns its pixels in px. */
    private static Image image(byte[] px, Image.BitmapFormat format, int base, boolean gray) {
        // Bytes per channel: 1 for RGBA_8, 2 otherwise, so px must hold 256 * size bytes.
        int size = format == Image.BitmapFormat.RGBA_8 ? 1 : 2;
        for (int i = 0; i < 256; i++) {
            // i walks 256 channels (64 pixels of four), p is the pixel, x = p % 8 and y = p / 8.
            // Alpha is 255 if gray, else 255 - y * 16; red (and all three colour channels when
            // gray) is base + x * 10, green 60 + y * 10, blue 200 - x * 5. For p = 9 with base 40
            // in colour this gives 50, 70, 195, 239.
            int p = i / 4, v = i % 4 == 3 ? (gray ? 255 : 255 - p / 8 * 16)
                    : i % 4 == 0 || gray ? base + p % 8 * 10 : i % 4 == 1 ? 60 + p / 8 * 10 : 200 - p % 8 * 5;
            if (size == 1) px[i] = (byte) v;
            else {
                // The low byte comes first and holds the channel index, and the high byte holds v,
                // so each 16-bit channel is v * 256 + (i & 255).
                px[2 * i] = (byte) i;
                px[2 * i + 1] = (byte) v;
            }
        }
        Image image = new Image().create(8, 8, format);
        image.setPixels(px, format, 8, 8, 0, 0);
        return image;
    }

    private static void assertPixels(byte[] expected, Image image, int tolerance) {
        // getSize() serves as the pixel byte count, so for RGBA_16 each byte of a channel is
        // compared on its own.
        byte[] actual = new byte[(int) image.getSize()];
        image.getPixels(actual, 0);
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++)
            assertTrue("byte " + i, Math.abs((expected[i] & 255) - (actual[i] & 255)) <= tolerance);
    }

    private byte[] encode(JxlEncoderParams params, Image image) throws Exception {
        JxlEncoder encoder = new JxlEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        // bytes() copies the encoder's output buffer and frees it; the encoder is destroyed only
        // after that copy.
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    @Test
    public void stillImageRoundTrips() throws Exception {
        // lossless 16-bit colour with alpha is exact
        byte[] px = new byte[512];
        JxlEncoderParams params = new JxlEncoderParams(false);
        params.setLossless(true);
        params.setDepth(BitDepth.BIT_16);
        JxlDecoder decoder = new JxlDecoder();
        decoder.create();
        // The same decoder is reused for the second file by calling setImage again.
        decoder.setImage(encode(params, image(px, Image.BitmapFormat.RGBA_16, 40, false)));
        Image decoded = decoder.decodeImage();
        assertEquals(8, decoder.getWidth());
        assertEquals(16, decoder.getColorBitDepth());
        assertEquals(ColorSpace.COLOR_ALPHA, decoder.getColorSpace());
        assertEquals(1, decoder.getFramesCount());
        assertEquals(Image.BitmapFormat.RGBA_16, decoded.getFormat());
        // Tolerance 0 also checks the low bytes, so lossless 16-bit must keep every bit.
        assertPixels(px, decoded, 0);

        // lossy 8-bit keeps a gray opaque image gray
        px = new byte[256];
        params = new JxlEncoderParams(false);
        params.setQuality(0.9f);
        params.setDecodingSpeed(2);
        // With gray true, all three colour channels are equal and alpha is 255, which the decoder
        // is expected to report as GRAY without alpha.
        decoder.setImage(encode(params, image(px, Image.BitmapFormat.RGBA_8, 40, true)));
        decoded = decoder.decodeImage();
        assertEquals(8, decoder.getColorBitDepth());
        assertEquals(ColorSpace.GRAY, decoder.getColorSpace());
        assertFalse(decoder.getHasAlpha());
        assertPixels(px, decoded, 8);
        decoder.destroy();
    }

    @Test
    public void animationKeepsItsFrames() throws Exception {
        byte[][] px = new byte[3][256];
        Frame[] frames = new Frame[3];
        for (int i = 0; i < 3; i++)
            frames[i] = new Frame(image(px[i], Image.BitmapFormat.RGBA_8, 20 + 70 * i, false), 100 * (i + 1));
        JxlEncoderParams params = new JxlEncoderParams(true);
        params.setQuality(1f);
        JxlEncoder encoder = new JxlEncoder(params);
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(frames));
        // The decoder is built on the encoder's output buffer rather than a copied array, and the
        // encoder is destroyed only at the end.
        JxlDecoder decoder = new JxlDecoder(encoder.finishEncoding());
        decoder.create();
        // decodeHeader fills the frame count and animation flag before any frame is decoded.
        decoder.decodeHeader();
        assertEquals(3, decoder.getFramesCount());
        assertTrue(decoder.isAnimated());
        ImageSequence sequence = decoder.decodeSequence();
        assertArrayEquals(new int[] {100, 200, 300}, Arrays.stream(sequence.getFrames()).mapToInt(Frame::getDuration).toArray());
        for (int i = 0; i < 3; i++)
            assertPixels(px[i], sequence.getFrames()[i].getImage(), 16);
        decoder.destroy();
        encoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(new JxlEncoderParams(false), image(new byte[256], Image.BitmapFormat.RGBA_8, 40, false));
        JxlDecoder decoder = new JxlDecoder();
        decoder.create();
        // Only the first half of the encoded file is given to the decoder.
        decoder.setImage(Arrays.copyOf(file, file.length / 2));
        assertThrows(JxlDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

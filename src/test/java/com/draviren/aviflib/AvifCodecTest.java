/*
 * Round-trips images through the AVIF encoder and decoder: an exact lossless colour image, a lossy
 * 10-bit gray one, a three-frame animation, a refused 16-bit depth and a truncated file. image
 * fills the caller's array with an 8x8 gradient and loads it into an RGBA_8 Image. encode runs one
 * encoder through create, encodeImage, finishEncoding and destroy, and returns the file bytes.
 * assertPixels compares a decoded image with that array within a tolerance.
 */
package com.draviren.aviflib;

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
public class AvifCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An 8x8 RGBA_8 image of smooth gradients (gray ones when gray) with alpha; returns its pixels in px. */
    private static Image image(byte[] px, int base, boolean gray) {
        // For i in 0..63 the column is i % 8 and the row is i / 8. With base 40, red runs 40 to
        // 110 across, green 60 to 130 down, blue 200 to 165 across, and alpha 255 down to 143. A
        // gray image copies red into green and blue. px must hold at least 256 bytes.
        for (int i = 0; i < 64; i++) {
            px[4 * i] = (byte) (base + i % 8 * 10);
            px[4 * i + 1] = gray ? px[4 * i] : (byte) (60 + i / 8 * 10);
            px[4 * i + 2] = gray ? px[4 * i] : (byte) (200 - i % 8 * 5);
            px[4 * i + 3] = (byte) (255 - i / 8 * 16);
        }
        Image image = new Image().create(8, 8, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 8, 8, 0, 0);
        return image;
    }

    /** Compares RGB (and alpha when withAlpha) of an RGBA_8 or RGBA_16 image with 8-bit pixels. */
    private static void assertPixels(byte[] expected, Image image, int tolerance, boolean withAlpha) {
        byte[] actual = new byte[(int) image.getSize()];
        image.getPixels(actual, 0);
        // step is the number of bytes per channel: 1 for RGBA_8, and 2 for an 8x8 RGBA_16 image,
        // whose 512 bytes are compared with 256 expected ones.
        int step = actual.length / expected.length;
        for (int i = 0; i < expected.length; i++) {
            // the high byte of a little-endian 16-bit channel
            int value = actual[i * step + step - 1] & 255;
            // Index 3 of each pixel is alpha, which must read fully opaque when the encoded image
            // had none; tolerance is on the 0 to 255 scale.
            if (i % 4 == 3 && !withAlpha) assertEquals(255, value);
            else assertTrue("byte " + i, Math.abs((expected[i] & 255) - value) <= tolerance);
        }
    }

    private static AvifEncoderParams params(boolean animated) {
        AvifEncoderParams params = new AvifEncoderParams(animated);
        params.setSpeed(10);
        return params;
    }

    private byte[] encode(AvifEncoderParams params, Image image) throws Exception {
        AvifEncoder encoder = new AvifEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        // The file is read out of the buffer before destroy is called.
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    @Test
    public void stillImageRoundTrips() throws Exception {
        // lossless 8-bit colour with alpha is exact
        byte[] px = new byte[256];
        AvifEncoderParams params = params(false);
        params.setLossless(true);
        params.setColorSpace(ColorSpace.COLOR_ALPHA);
        AvifDecoder decoder = new AvifDecoder();
        decoder.create();
        decoder.setImage(encode(params, image(px, 40, false)));
        Image decoded = decoder.decodeImage();
        assertEquals(8, decoder.getWidth());
        assertEquals(8, decoder.getColorBitDepth());
        assertTrue(decoder.getHasAlpha());
        assertEquals(1, decoder.getFramesCount());
        assertEquals(Image.BitmapFormat.RGBA_8, decoded.getFormat());
        // Tolerance 0: every channel, alpha included, must come back unchanged.
        assertPixels(px, decoded, 0, true);

        // lossy 10-bit gray (YUV 4:0:0) drops the alpha and decodes to 16 bits per channel, in the
        // colour space that its header reports
        params = params(false);
        params.setQuality(0.9f);
        params.setDepth(BitDepth.BIT_10);
        params.setColorSpace(ColorSpace.GRAY);
        // Passing px again rewrites it with the gray values, so the later check compares against
        // the gray image.
        decoder.setImage(encode(params, image(px, 40, true)));
        decoded = decoder.decodeImage();
        assertEquals(10, decoder.getColorBitDepth());
        assertFalse(decoder.getHasAlpha());
        assertEquals(Image.BitmapFormat.RGBA_16, decoded.getFormat());
        assertEquals(decoder.getColorSpace(), decoded.getImageColorSpace());
        assertPixels(px, decoded, 8, false);
        decoder.destroy();
    }

    @Test
    public void sixteenBitsAreRefused() {
        AvifEncoderParams params = params(false);
        params.setDepth(BitDepth.BIT_16);
        AvifEncoder encoder = new AvifEncoder(params);
        encoder.create();
        // The 16-bit depth is rejected when encodeImage runs, after create has succeeded.
        assertThrows(AvifEncoderException.class, () -> encoder.encodeImage(context, image(new byte[256], 0, false)));
        encoder.destroy();
    }

    @Test
    public void animationKeepsItsFrames() throws Exception {
        byte[][] px = new byte[3][256];
        Frame[] frames = new Frame[3];
        for (int i = 0; i < 3; i++)
            frames[i] = new Frame(image(px[i], 20 + 70 * i, false), 100 * (i + 1));
        AvifEncoderParams params = params(true);
        params.setQuality(0.9f);
        params.setColorSpace(ColorSpace.COLOR_ALPHA);
        AvifEncoder encoder = new AvifEncoder(params);
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(frames));
        AvifDecoder decoder = new AvifDecoder(encoder.finishEncoding());
        decoder.create();
        // The decoder takes the finished buffer directly, and decodeHeader runs before the frame
        // count and animation are asked for.
        decoder.decodeHeader();
        assertEquals(3, decoder.getFramesCount());
        assertTrue(decoder.isAnimated());
        ImageSequence sequence = decoder.decodeSequence();
        assertArrayEquals(new int[] {100, 200, 300}, Arrays.stream(sequence.getFrames()).mapToInt(Frame::getDuration).toArray());
        for (int i = 0; i < 3; i++)
            assertPixels(px[i], sequence.getFrames()[i].getImage(), 16, true);
        decoder.destroy();
        encoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(params(false), image(new byte[256], 40, false));
        AvifDecoder decoder = new AvifDecoder();
        decoder.create();
        // Keeping only the first half of a valid file must make decodeImage throw.
        decoder.setImage(Arrays.copyOf(file, file.length / 2));
        assertThrows(AvifDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

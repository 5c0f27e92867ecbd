/*
 * Round-trips generated 8x8 RGBA images through the WebP encoder and decoder under Robolectric.
 * image() fills the caller's array with the same pixels it puts in the image, so the array serves
 * as the expected result. encode() runs one still image through a new encoder and copies its
 * output. Lossless stills must decode exactly, lossy stills within 12 per byte and animation
 * frames within 16, and a file cut in half must make decodeImage throw WebpDecoderException.
 */
package com.draviren.webplib;

import static com.draviren.nblib.BufferBytes.bytes;
import static org.junit.Assert.assertArrayEquals;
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
public class WebpCodecTest {
    /**
     * The Robolectric application context, passed to every encodeImage and encodeSequence call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An 8x8 RGBA_8 image of smooth gradients, with alpha unless opaque; returns its pixels in px. */
    private static Image image(byte[] px, int base, boolean opaque) {
        // i is the pixel, with x = i % 8 and y = i / 8: red is base + x * 10, green 60 + y * 10,
        // blue 200 - x * 5, and alpha 255 or 255 - y * 16. Pixel 10 with base 40 and alpha gives
        // 60, 70, 190, 239.
        for (int i = 0; i < 64; i++) {
            px[4 * i] = (byte) (base + i % 8 * 10);
            px[4 * i + 1] = (byte) (60 + i / 8 * 10);
            px[4 * i + 2] = (byte) (200 - i % 8 * 5);
            px[4 * i + 3] = (byte) (opaque ? 255 : 255 - i / 8 * 16);
        }
        Image image = new Image().create(8, 8, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 8, 8, 0, 0);
        return image;
    }

    /**
     * Compares unsigned byte values one by one and reports the first byte that is off by more than
     * the tolerance, with both values.
     */
    private static void assertPixels(byte[] expected, Image image, int tolerance) {
        byte[] actual = new byte[(int) image.getSize()];
        image.getPixels(actual, 0);
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++)
            assertTrue("byte " + i + ": " + (expected[i] & 255) + " vs " + (actual[i] & 255), Math.abs((expected[i] & 255) - (actual[i] & 255)) <= tolerance);
    }

    private byte[] encode(WebpEncoderParams params, Image image) throws Exception {
        WebpEncoder encoder = new WebpEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        // bytes() copies and frees the output buffer before the encoder is destroyed.
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    @Test
    public void stillImageRoundTrips() throws Exception {
        // A fresh decoder is created and destroyed in each pass, and quality 0.9 is set in both
        // modes.
        for (boolean lossless : new boolean[] {true, false}) {
            byte[] px = new byte[256];
            WebpEncoderParams params = new WebpEncoderParams(false);
            params.setLossless(lossless);
            params.setQuality(0.9f);
            WebpDecoder decoder = new WebpDecoder();
            decoder.create();
            decoder.setImage(encode(params, image(px, 40, false)));
            Image decoded = decoder.decodeImage();
            assertEquals(8, decoder.getWidth());
            assertEquals(8, decoder.getHeight());
            // Alpha falls with y from 255 to 143, so the image has alpha in both modes.
            assertTrue(decoder.getHasAlpha());
            assertEquals(1, decoder.getFramesCount());
            assertPixels(px, decoded, lossless ? 0 : 12);
            decoder.destroy();
        }
    }

    @Test
    public void animationKeepsItsFrames() throws Exception {
        byte[][] px = new byte[3][256];
        Frame[] frames = new Frame[3];
        for (int i = 0; i < 3; i++)
            frames[i] = new Frame(image(px[i], 20 + 70 * i, true), 100 * (i + 1));
        WebpEncoderParams params = new WebpEncoderParams(true);
        params.setQuality(0.9f);
        WebpEncoder encoder = new WebpEncoder(params);
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(frames));
        // The decoder is built on the encoder's output buffer rather than a copied array, and the
        // encoder is destroyed only at the end.
        WebpDecoder decoder = new WebpDecoder(encoder.finishEncoding());
        decoder.create();
        // decodeHeader fills the frame count and animation flag before decodeSequence runs.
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
        WebpEncoderParams params = new WebpEncoderParams(false);
        params.setLossless(true);
        byte[] file = encode(params, image(new byte[256], 40, false));
        WebpDecoder decoder = new WebpDecoder();
        decoder.create();
        // Only the first half of a lossless file is given to the decoder.
        decoder.setImage(Arrays.copyOf(file, file.length / 2));
        assertThrows(WebpDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

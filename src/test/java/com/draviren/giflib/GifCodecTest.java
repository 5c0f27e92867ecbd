/*
 * Checks the GIF codec: an exact still round trip with one transparent pixel, quantization of a
 * 1024-colour image, a three-frame animation's durations and per-frame pixels, and a truncated
 * file. rgba and image build RGBA_8 test images. encode runs a still encoder through its lifecycle
 * and returns its NativeBuffer, which the tests hand straight to a GifDecoder or read out with
 * bytes.
 */
package com.draviren.giflib;

import static com.draviren.nblib.BufferBytes.bytes;
import static com.draviren.nblib.BufferBytes.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.nblib.NativeBuffer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opaque RGBA bytes of n pixels in distinct colours, but transparent black at clear. */
    private static byte[] rgba(int n, int base, int clear) {
        // Red steps by 7 from base, green falls by 5 from 255, and blue rises by 11 every three
        // pixels. The clear pixel gets all four bytes 0, and a clear of -1 matches no pixel, which
        // leaves the image fully opaque.
        byte[] px = new byte[4 * n];
        for (int i = 0; i < n; i++) {
            px[4 * i] = (byte) (base + i * 7);
            px[4 * i + 1] = (byte) (255 - i * 5);
            px[4 * i + 2] = (byte) (i / 3 * 11 + base / 2);
            px[4 * i + 3] = (byte) (i == clear ? 0 : 255);
            if (i == clear)
                px[4 * i] = px[4 * i + 1] = px[4 * i + 2] = 0;
        }
        return px;
    }

    private static Image image(int w, int h, byte[] px) {
        Image image = new Image().create(w, h, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, w, h, 0, 0);
        return image;
    }

    private NativeBuffer encode(Image image) {
        GifEncoder encoder = new GifEncoder(new GifEncoderParams(false));
        encoder.create();
        encoder.encodeImage(context, image);
        NativeBuffer buffer = encoder.finishEncoding();
        encoder.destroy();
        return buffer;
    }

    @Test
    public void stillImageRoundTripsExactly() {
        // Sixteen colours, with pixel 9 transparent black, fit within one GIF palette, so the
        // round trip must be exact.
        byte[] px = rgba(16, 30, 9);
        GifDecoder decoder = new GifDecoder(encode(image(4, 4, px)));
        decoder.create();
        assertArrayEquals(px, pixels(decoder.decodeImage()));
        assertEquals(4, decoder.getWidth());
        assertEquals(4, decoder.getHeight());
        assertTrue(decoder.getHasAlpha());
        assertEquals(ColorSpace.COLOR_ALPHA, decoder.getColorSpace());
        assertFalse(decoder.isAnimated());
        decoder.destroy();
    }

    @Test
    public void manyColoursAreQuantized() {
        byte[] px = new byte[32 * 32 * 4];
        for (int i = 0; i < 1024; i++) {
            // Red is column * 8 and green is row * 8, so all 1024 pixels differ, more than a
            // 256-colour GIF palette holds; each channel may be off by up to 40.
            px[4 * i] = (byte) (i % 32 * 8);
            px[4 * i + 1] = (byte) (i / 32 * 8);
            px[4 * i + 2] = (byte) (128 + i % 7 * 16);
            px[4 * i + 3] = (byte) 255;
        }
        GifDecoder decoder = new GifDecoder(encode(image(32, 32, px)));
        decoder.create();
        byte[] out = pixels(decoder.decodeImage());
        for (int i = 0; i < px.length; i++)
            assertTrue("byte " + i, Math.abs((px[i] & 255) - (out[i] & 255)) <= 40);
        assertFalse(decoder.getHasAlpha());
        decoder.destroy();
    }

    @Test
    public void animationKeepsFramesDurationsAndClearsBetweenFrames() {
        // The middle frame is transparent where the first is opaque: it must not show through.
        byte[][] px = {rgba(16, 10, -1), rgba(16, 90, 5), rgba(16, 170, -1)};
        int[] durations = {30, 100, 250};
        Frame[] frames = new Frame[3];
        for (int i = 0; i < 3; i++)
            frames[i] = new Frame(image(4, 4, px[i]), durations[i]);
        GifEncoder encoder = new GifEncoder(new GifEncoderParams(true));
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(frames));
        GifDecoder decoder = new GifDecoder(encoder.finishEncoding());
        decoder.create();
        decoder.decodeHeader();
        assertEquals(3, decoder.getFramesCount());
        // The default animated params give a repeat count of 0.
        assertEquals(0, decoder.getRepeatCount());
        assertTrue(decoder.isAnimated());
        ImageSequence sequence = decoder.decodeSequence();
        assertArrayEquals(durations, Arrays.stream(sequence.getFrames()).mapToInt(Frame::getDuration).toArray());
        // Each frame must equal its own input exactly, so nothing of the previous frame may
        // remain.
        for (int i = 0; i < 3; i++)
            assertArrayEquals(px[i], pixels(sequence.getFrames()[i].getImage()));
        // The sequence is closed before the decoder is destroyed.
        sequence.close();
        decoder.destroy();
        encoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        NativeBuffer buffer = encode(image(4, 4, rgba(16, 30, -1)));
        byte[] file = bytes(buffer);
        GifDecoder decoder = new GifDecoder();
        decoder.create();
        // Cutting the last 10 bytes must make decodeImage throw.
        decoder.setImage(Arrays.copyOf(file, file.length - 10));
        assertThrows(GifDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

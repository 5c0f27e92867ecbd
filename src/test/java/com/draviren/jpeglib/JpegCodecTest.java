/*
 * Tests that encode a 16x16 gradient to JPEG and decode it again. encode runs the encoder from
 * create through finishEncoding and destroy and returns the file bytes. decoder() starts a decoder
 * on given bytes. The tests cover a near-lossless round trip, the header fields for colour and
 * grey files, and a truncated file.
 */
package com.draviren.jpeglib;

import static com.draviren.nblib.BufferBytes.bytes;
import static com.draviren.nblib.BufferBytes.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ChromaSubsampling;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.nblib.NativeBuffer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpegCodecTest {
    /**
     * Passed to encodeImage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 16x16 opaque RGBA_8 image of smooth gradients; its pixels go to px. */
    private static Image image(byte[] px) {
        // Red rises 8 per column from 40 to 160, green falls 8 per row from 200 to 80, and blue
        // rises 3 per step of column plus row from 90 to 180. Every value fits in a byte, and
        // alpha is 255.
        for (int i = 0; i < 256; i++) {
            px[4 * i] = (byte) (40 + i % 16 * 8);
            px[4 * i + 1] = (byte) (200 - i / 16 * 8);
            px[4 * i + 2] = (byte) (90 + (i % 16 + i / 16) * 3);
            px[4 * i + 3] = (byte) 255;
        }
        Image image = new Image().create(16, 16, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 16, 16, 0, 0);
        return image;
    }

    private byte[] encode(JpegEncoderParams params) {
        JpegEncoder encoder = new JpegEncoder(params);
        encoder.create();
        // The 1024 bytes are 16 x 16 pixels at 4 bytes each; encode does not keep the source
        // pixels.
        encoder.encodeImage(context, image(new byte[1024]));
        NativeBuffer buffer = encoder.finishEncoding();
        encoder.destroy();
        byte[] file = bytes(buffer);
        return file;
    }

    private static JpegDecoder decoder(byte[] file) throws Exception {
        JpegDecoder decoder = new JpegDecoder();
        decoder.create();
        decoder.setImage(file);
        return decoder;
    }

    @Test
    public void imageRoundTripsWithinTolerance() throws Exception {
        byte[] px = new byte[1024];
        JpegEncoderParams params = new JpegEncoderParams();
        // Top quality and no chroma subsampling keep the loss within the 4-per-byte tolerance
        // checked below.
        params.setQuality(1f);
        params.setSubsampling(ChromaSubsampling.YUV_444);
        JpegEncoder encoder = new JpegEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image(px));
        // This decoder is built straight from the encoder's NativeBuffer instead of from a byte
        // array.
        JpegDecoder decoder = new JpegDecoder(encoder.finishEncoding());
        decoder.create();
        Image decoded = decoder.decodeImage();
        assertEquals(Image.BitmapFormat.RGBA_8, decoded.getFormat());
        assertEquals(16, decoder.getWidth());
        assertEquals(8, decoder.getColorBitDepth());
        assertEquals(ColorSpace.COLOR, decoder.getColorSpace());
        assertEquals(ChromaSubsampling.YUV_444, decoder.getSubsample());
        // JPEG stores no alpha; the decoded alpha bytes must still come within 4 of the source's
        // 255.
        assertFalse(decoder.getHasAlpha());
        byte[] out = pixels(decoded);
        for (int i = 0; i < px.length; i++)
            assertTrue("byte " + i, Math.abs((px[i] & 255) - (out[i] & 255)) <= 4);
        decoder.destroy();
        encoder.destroy();
    }

    @Test
    public void headerTellsSubsamplingAndGray() throws Exception {
        JpegEncoderParams params = new JpegEncoderParams();
        params.setSubsampling(ChromaSubsampling.YUV_422);
        JpegDecoder decoder = decoder(encode(params));
        // The header alone is enough to report subsampling and colour space.
        decoder.decodeHeader();
        assertEquals(ChromaSubsampling.YUV_422, decoder.getSubsample());
        assertEquals(ColorSpace.COLOR, decoder.getColorSpace());

        // A gray file has one component and no chroma subsampling to report.
        params.setColorSpace(ColorSpace.GRAY);
        // The same decoder is reused by giving it a new file through setImage.
        decoder.setImage(encode(params));
        byte[] out = pixels(decoder.decodeImage());
        assertEquals(ColorSpace.GRAY, decoder.getColorSpace());
        assertThrows(JpegDecoderException.class, decoder::getSubsample);
        for (int i = 0; i < out.length; i += 4) {
            assertEquals(out[i], out[i + 1]);
            assertEquals(out[i], out[i + 2]);
            // -1 is 0xff as a signed byte, so every pixel is opaque.
            assertEquals(-1, out[i + 3]);
        }
        decoder.destroy();
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(new JpegEncoderParams());
        // Only the first 100 bytes are kept; decoding must fail with JpegDecoderException.
        JpegDecoder decoder = decoder(Arrays.copyOf(file, 100));
        assertThrows(JpegDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

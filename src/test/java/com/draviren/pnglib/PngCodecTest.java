/*
 * Round-trips small 3x2 RGBA images and a three-frame animation through the PNG encoder and
 * decoder, then reads and edits the written chunks directly. The encode(), animation() and
 * decoder() helpers build the files and a decoder that is given the file through setImage. chunk()
 * finds a chunk so that a test can patch frame-control fields and recompute their CRC, or inflate
 * an embedded ICC profile. Each codec object is created before use and destroyed after, and a
 * decoded sequence is closed once checked.
 */
package com.draviren.pnglib;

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
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.jpeglib.JpegDecoder;
import com.draviren.jpeglib.JpegEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PngCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** RGBA bytes of 3x2 images: opaque, then two with a transparent pixel 4 (transparent black). */
    private static final byte[][] PX = {
            {10, 20, 30, -1, 40, 50, 60, -128, 70, 80, 90, 1, -1, 0, 0, -1, 0, -1, 0, -1, 0, 0, -1, -1},
            {1, 2, 3, -1, 4, 5, 6, -1, 7, 8, 9, -1, 10, 11, 12, -1, 0, 0, 0, 0, 16, 17, 18, -1},
            {99, 98, 97, -1, 96, 95, 94, -1, 93, 92, 91, -1, 90, 89, 88, -1, 0, 0, 0, 0, 84, 83, 82, 64}};
    private static final int[] DURATIONS = {40, 100, 250};

    /**
     * Copies px into a new 3x2 RGBA_8 image, so pixels(image) gives px back.
     */
    private static Image image(byte[] px) {
        Image image = new Image().create(3, 2, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 3, 2, 0, 0);
        return image;
    }

    private byte[] encode(PngEncoderParams params, Image image) {
        PngEncoder encoder = new PngEncoder(params);
        encoder.create();
        encoder.encodeImage(context, image);
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    private byte[] animation() {
        Frame[] frames = new Frame[3];
        for (int i = 0; i < 3; i++)
            frames[i] = new Frame(image(PX[i]), DURATIONS[i]);
        PngEncoder encoder = new PngEncoder(new PngEncoderParams(true));
        encoder.create();
        encoder.encodeSequence(context, new ImageSequence(frames));
        byte[] file = bytes(encoder.finishEncoding());
        encoder.destroy();
        return file;
    }

    private static PngDecoder decoder(byte[] file) throws Exception {
        PngDecoder decoder = new PngDecoder();
        decoder.create();
        decoder.setImage(file);
        return decoder;
    }

    /** Offset of the n-th chunk of the type, or -1. */
    private static int chunk(byte[] png, String type, int n) {
        // PNG chunks start after the 8-byte signature, and each is a 4-byte big-endian length, a
        // 4-byte type, the data and a 4-byte CRC, so the next chunk begins 12 + length bytes on.
        // The returned offset is that of the length field, and n counts down past earlier matches.
        for (int i = 8; i + 8 <= png.length; i += 12 + ByteBuffer.wrap(png).getInt(i))
            if (new String(png, i + 4, 4, StandardCharsets.US_ASCII).equals(type) && n-- == 0)
                return i;
        return -1;
    }

    @Test
    public void imageRoundTripsExactly() throws Exception {
        PngDecoder decoder = decoder(encode(new PngEncoderParams(false), image(PX[0])));
        Image decoded = decoder.decodeImage();
        assertEquals(Image.BitmapFormat.RGBA_8, decoded.getFormat());
        // Equality with no tolerance: partial alpha included, every byte must survive.
        assertArrayEquals(PX[0], pixels(decoded));
        assertEquals(ColorSpace.COLOR_ALPHA, decoder.getColorSpace());
        assertEquals(8, decoder.getColorBitDepth());
        assertEquals(1, decoder.getFramesCount());
        assertFalse(decoder.isAnimated());
        decoder.destroy();
    }

    @Test
    public void gray16BitFileKeepsItsDepth() throws Exception {
        long[] gray = {0x1234, 0xfedc, 0, 0x8001, 0xffff, 0x0102};
        Image image = new Image().create(3, 2, Image.BitmapFormat.RGBA_16);
        for (int i = 0; i < 6; i++)
            image.setPixel(0xffffL << 48 | gray[i] << 32 | gray[i] << 16 | gray[i], i % 3, i / 3);
        PngEncoderParams params = new PngEncoderParams(false);
        params.setDepth(BitDepth.BIT_16);
        params.setColorSpace(ColorSpace.GRAY);
        PngDecoder decoder = decoder(encode(params, image));
        // decodeHeader alone supplies the depth, colour space, alpha flag and width checked below.
        decoder.decodeHeader();
        assertEquals(16, decoder.getColorBitDepth());
        assertEquals(ColorSpace.GRAY, decoder.getColorSpace());
        assertFalse(decoder.getHasAlpha());
        assertEquals(3, decoder.getWidth());

        Image decoded = decoder.decodeImage();
        assertEquals(Image.BitmapFormat.RGBA_16, decoded.getFormat());
        short[] out = new short[24];
        // The pixel bytes are read as shorts in native byte order, and & 0xffff makes each one
        // unsigned. So out[5] is 0xfedc, the gray of pixel 1, and every fourth value is alpha
        // 0xffff.
        ByteBuffer.wrap(pixels(decoded)).order(ByteOrder.nativeOrder()).asShortBuffer().get(out);
        for (int i = 0; i < 24; i++)
            assertEquals("channel " + i, i % 4 == 3 ? 0xffff : gray[i / 4], out[i] & 0xffff);
        decoder.destroy();
    }

    @Test
    public void animationKeepsFramesAndDurations() throws Exception {
        PngDecoder decoder = decoder(animation());
        decoder.decodeHeader();
        assertEquals(3, decoder.getFramesCount());
        assertEquals(0, decoder.getRepeatCount());
        assertTrue(decoder.isAnimated());
        ImageSequence sequence = decoder.decodeSequence();
        assertArrayEquals(DURATIONS, Arrays.stream(sequence.getFrames()).mapToInt(Frame::getDuration).toArray());
        // Each frame replaces the last, so the transparent pixels stay transparent.
        for (int i = 0; i < 3; i++)
            assertArrayEquals(PX[i], pixels(sequence.getFrames()[i].getImage()));
        sequence.close();
        decoder.destroy();
    }

    @Test
    public void blendOverAndDisposeToBackgroundShapeTheFrames() throws Exception {
        // Frame 1 is blended over frame 0 and then cleared; frame 2 is blended over nothing.
        byte[] file = animation();
        for (int n = 1; n < 3; n++) {
            // at is the offset of the n-th fcTL, the control chunk of frame n; frame 0's chunk is
            // left as written.
            int at = chunk(file, "fcTL", n);
            // fcTL data begins at at + 8, with dispose_op at data byte 24 and blend_op at byte 25,
            // that is at + 32 and at + 33. Dispose 1 clears to background and 0 leaves the frame;
            // blend 1 is over.
            file[at + 32] = (byte) (n == 1 ? 1 : 0);
            file[at + 33] = 1;
            CRC32 crc = new CRC32();
            // The CRC covers the 4 type bytes and the 26 data bytes and sits right after the data
            // at at + 34; it is recomputed so that it matches the edited bytes.
            crc.update(file, at + 4, 30);
            ByteBuffer.wrap(file).putInt(at + 34, (int) crc.getValue());
        }
        PngDecoder decoder = decoder(file);
        Frame[] frames = decoder.decodeSequence().getFrames();
        byte[] blended = PX[1].clone();
        // Over blending lets frame 0's opaque pixel 4 (bytes 16 to 19) show through frame 1's
        // transparent one, while frame 1's other, opaque pixels replace what lies under them.
        System.arraycopy(PX[0], 16, blended, 16, 4);
        assertArrayEquals(blended, pixels(frames[1].getImage()));
        // After frame 1 is cleared to transparent black, PX[2] blended over it gives PX[2] back,
        // its alpha-64 and transparent pixels included.
        assertArrayEquals(PX[2], pixels(frames[2].getImage()));
        decoder.destroy();
    }

    @Test
    public void iccProfileOfAJpegIsWrittenAndReadAsIccp() throws Exception {
        // An RGB display profile with one text tag, in an APP2 marker right after the JPEG's SOI.
        // The tag's bytes don't compress: libpng reads no iCCP chunk shorter than 92 bytes.
        ByteBuffer icc = ByteBuffer.allocate(256).putInt(0, 256).putInt(8, 0x02100000).putInt(12, 0x6d6e7472)
                .putInt(16, 0x52474220).putInt(20, 0x58595a20).putInt(36, 0x61637370).putInt(68, 0xf6d6)
                .putInt(72, 0x10000).putInt(76, 0xd32d).putInt(128, 1).putInt(132, 0x63707274).putInt(136, 144)
                .putInt(140, 112).putInt(144, 0x74657874);
        // The profile is 256 bytes with its header and tag fields set at fixed offsets; bytes 152
        // to 255 are filled with i * 37, truncated to a byte.
        for (int i = 152; i < 256; i++)
            icc.put(i, (byte) (i * 37));
        JpegEncoder jpegEncoder = new JpegEncoder();
        jpegEncoder.create();
        jpegEncoder.encodeImage(context, image(PX[1]));
        byte[] jpeg = bytes(jpegEncoder.finishEncoding());
        jpegEncoder.destroy();
        // An APP2 segment: marker 0xffe2 and a length of 272, which is 2 for the length field, 12
        // for the null-ended identifier, 2 for the chunk number and count (1 of 1) and 256 for the
        // profile. With the 2 marker bytes, that makes the 274 extra bytes allocated, placed after
        // the 2-byte SOI and before the rest of the JPEG.
        ByteBuffer spliced = ByteBuffer.allocate(jpeg.length + 274).put(jpeg, 0, 2).putShort((short) 0xffe2)
                .putShort((short) 272).put("ICC_PROFILE\0".getBytes(StandardCharsets.US_ASCII)).put((byte) 1)
                .put((byte) 1).put(icc.array()).put(jpeg, 2, jpeg.length - 2);
        JpegDecoder jpegDecoder = new JpegDecoder();
        jpegDecoder.create();
        jpegDecoder.setImage(spliced.array());
        // The image decoded from the JPEG carries the profile into the PNG encoder.
        byte[] png = encode(new PngEncoderParams(false), jpegDecoder.decodeImage());
        jpegDecoder.destroy();

        // Decoding and encoding the PNG again keeps it.
        PngDecoder decoder = decoder(png);
        png = encode(new PngEncoderParams(false), decoder.decodeImage());
        decoder.destroy();
        // iCCP data is a null-ended profile name, one compression-method byte and then the zlib
        // stream; name counts the name bytes from at + 8.
        int at = chunk(png, "iCCP", 0), length = ByteBuffer.wrap(png).getInt(at), name = 0;
        while (png[at + 8 + name] != 0)
            name++;
        Inflater inflater = new Inflater();
        // The stream starts after the name, its null and the method byte, at at + 10 + name, and
        // runs for the chunk length less those name + 2 bytes.
        inflater.setInput(png, at + 10 + name, length - name - 2);
        // 300 bytes leave room beyond the 256-byte profile, so inflate's return count trims the
        // result, and any longer output would fail the comparison.
        byte[] profile = new byte[300];
        assertArrayEquals(icc.array(), Arrays.copyOf(profile, inflater.inflate(profile)));
    }

    @Test
    public void truncatedFileFails() throws Exception {
        byte[] file = encode(new PngEncoderParams(false), image(PX[0]));
        // Dropping the last 20 bytes removes the 12-byte IEND chunk that ends every PNG, together
        // with the 8 bytes before it.
        PngDecoder decoder = decoder(Arrays.copyOf(file, file.length - 20));
        assertThrows(PngDecoderException.class, decoder::decodeImage);
        decoder.destroy();
    }
}

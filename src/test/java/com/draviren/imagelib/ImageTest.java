/*
 * Native graphics mode lets Image and Bitmap work on real pixels. Each test builds a tiny RGBA_8
 * image pixel by pixel with image(), applies one operation, and reads the pixels back through
 * bytes or argb to compare exact colours. The six constants are distinct, so the order of the
 * output shows where each pixel moved. Images are destroyed at the end; after destroy, crop throws
 * IllegalStateException.
 */
package com.draviren.imagelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    /**
     * A to E are opaque; F is red at alpha 0x80, so transparency also shows up in the results.
     */
    private static final int A = 0xff102030, B = 0xff405060, C = 0xff708090, D = 0xffa0b0c0, E = 0xffd0e0f0, F = 0x80ff0000;

    /** An RGBA_8 image of w columns holding the ARGB colours row by row. */
    private static Image image(int w, int h, int... argb) {
        Image image = new Image().create(w, h, Image.BitmapFormat.RGBA_8);
        // Colours fill row by row: for w = 3, index 4 goes to x 1, y 1, so (3, 2, A..F) lays out
        // as A B C over D E F.
        for (int i = 0; i < argb.length; i++)
            image.setPixel(argb[i], i % w, i / w);
        return image;
    }

    private static ByteBuffer bytes(Image image) {
        // getPixels must report that it copied the whole getSize() bytes.
        byte[] b = new byte[(int) image.getSize()];
        assertEquals(b.length, image.getPixels(b, 0));
        // Native order matters where the bytes are later read as shorts or floats in memory order.
        return ByteBuffer.wrap(b).order(ByteOrder.nativeOrder());
    }

    /** The pixels of an RGBA_8 image as ARGB colours. */
    private static int[] argb(Image image) {
        ByteBuffer b = bytes(image);
        int[] out = new int[b.capacity() / 4];
        // Each RGBA byte group becomes one ARGB int: bytes 10 20 30 ff give 0xff102030, which is
        // A.
        for (int i = 0; i < out.length; i++)
            out[i] = (b.get(4 * i + 3) & 255) << 24 | (b.get(4 * i) & 255) << 16 | (b.get(4 * i + 1) & 255) << 8
                    | b.get(4 * i + 2) & 255;
        return out;
    }

    @Test
    public void rotateAndMirrorMovePixels() {
        // A B C over D E F turned right gives 2x3 rows D A, E B, F C. Two left turns from there
        // equal one left turn of the original: C F, B E, A D. One more right turn restores the
        // original. mirrorX reverses each row to C B A over F E D, and mirrorY then swaps the
        // rows.
        Image image = image(3, 2, A, B, C, D, E, F);
        image.rotateRight();
        assertEquals(2, image.getWidth());
        assertEquals(3, image.getHeight());
        assertArrayEquals(new int[] {D, A, E, B, F, C}, argb(image));
        image.rotateLeft();
        image.rotateLeft();
        assertArrayEquals(new int[] {C, F, B, E, A, D}, argb(image));
        image.rotateRight();
        image.mirrorX();
        assertArrayEquals(new int[] {C, B, A, F, E, D}, argb(image));
        image.mirrorY();
        assertArrayEquals(new int[] {F, E, D, C, B, A}, argb(image));
        image.destroy();
    }

    @Test
    public void cropCutsToTheRectOrOnlyExtends() {
        Image image = image(3, 2, A, B, C, D, E, F);
        Image copy = image.copy();
        // With false, the rect is clipped to the image: x 1 to 3 and y 0 to 1, which keeps B and
        // C.
        image.crop(new Rect(1, -5, 9, 1), false);
        assertEquals(2, image.getWidth());
        assertArrayEquals(new int[] {B, C}, argb(image));

        // With true, the image is only grown where the rect goes past it. Here that adds one
        // transparent column on the left, giving 4x2, and nothing is cut away on the right or
        // bottom.
        copy.crop(new Rect(-1, 0, 2, 1), true);
        assertEquals(4, copy.getWidth());
        assertEquals(2, copy.getHeight());
        assertArrayEquals(new int[] {0, A, B, C, 0, D, E, F}, argb(copy));

        // A rect that misses the image entirely throws.
        assertThrows(IllegalStateException.class, () -> copy.crop(new Rect(5, 5, 9, 9), false));
        image.destroy();
        copy.destroy();
        assertThrows(IllegalStateException.class, () -> copy.crop(new Rect(0, 0, 1, 1), false));
    }

    @Test
    public void resizeFiltersWithBothAlgorithms() {
        // Black and white averaged to one pixel give 0x80 grey. Enlarging a uniform grey with the
        // other algorithm stays exactly grey.
        Image image = image(2, 1, 0xff000000, 0xffffffff);
        image.resize(1, 1, Image.ResizeAlgorithm.AVIR);
        assertArrayEquals(new int[] {0xff808080}, argb(image));
        image.resize(3, 2, Image.ResizeAlgorithm.LANCIR);
        assertArrayEquals(new int[] {0xff808080, 0xff808080, 0xff808080, 0xff808080, 0xff808080, 0xff808080}, argb(image));

        // A transparent neighbour lends no colour.
        Image edge = image(2, 1, 0xff0000ff, 0x00ff0000);
        // Opaque blue next to fully transparent red averages to alpha 0x80 with the colour still
        // pure blue. A zero target width throws.
        edge.resize(1, 1, Image.ResizeAlgorithm.AVIR);
        assertArrayEquals(new int[] {0x800000ff}, argb(edge));
        assertThrows(IllegalStateException.class, () -> edge.resize(0, 1, Image.ResizeAlgorithm.AVIR));
        image.destroy();
        edge.destroy();
    }

    @Test
    public void grayscaleAndFormatConversion() {
        Image image = image(2, 1, 0xffff0000, 0x80102030);
        // Alpha passes through unchanged; opaque red becomes grey 0x36.
        image.convertToGrayscale();
        assertArrayEquals(new int[] {0xff363636, 0x801e1e1e}, argb(image));

        // Widening to 16 bits repeats the byte: 0x36 becomes 0x3636 and 0x80 becomes 0x8080. Short
        // 7 is pixel 1's alpha, at four shorts per pixel.
        image.convertFormat(Image.BitmapFormat.RGBA_16);
        assertEquals(16, image.getFormatBitsPerChannel());
        assertEquals(0x3636, bytes(image).asShortBuffer().get(0) & 0xffff);
        assertEquals(0x8080, bytes(image).asShortBuffer().get(7) & 0xffff);
        // The long form holds 16 bits per channel in ARGB order, so this writes alpha 0x1234, red
        // 0xffff, green 0 and blue 0x8000.
        image.setPixel(0x1234_ffff_0000_8000L, 1, 0);
        assertEquals(0x1234, bytes(image).asShortBuffer().get(7) & 0xffff);

        // The float form is the 16-bit value divided by 65535. Narrowing back to 8 bits keeps each
        // channel's high byte, so pixel 1 becomes 0x12ff0080.
        image.convertFormat(Image.BitmapFormat.RGBA_F32);
        assertEquals(0x3636 / 65535f, bytes(image).asFloatBuffer().get(0), 1e-6f);
        image.convertFormat(Image.BitmapFormat.RGBA_F16);
        image.convertFormat(Image.BitmapFormat.RGBA_8);
        assertArrayEquals(new int[] {0xff363636, 0x12ff0080}, argb(image));

        // setPixels converts from its own format and leaves out what falls outside the image.
        byte[] src = new byte[16];
        // Sixteen bytes make two RGBA_16 pixels: opaque red, then opaque green. Placed at x 1, the
        // red lands on pixel 1 and the green falls outside the 2-pixel-wide image and is dropped.
        ByteBuffer.wrap(src).order(ByteOrder.nativeOrder()).asShortBuffer().put(new short[] {-1, 0, 0, -1, 0, -1, 0, -1});
        image.setPixels(src, Image.BitmapFormat.RGBA_16, 2, 1, 1, 0);
        assertArrayEquals(new int[] {0xff363636, 0xffff0000}, argb(image));
        // The same 16 bytes read as RGBA_F32 at 2x1 would need 32 bytes, and the call throws.
        assertThrows(IllegalStateException.class, () -> image.setPixels(src, Image.BitmapFormat.RGBA_F32, 2, 1, 0, 0));
        image.destroy();
    }

    @Test
    public void parcelKeepsTheSameImage() {
        Image image = image(1, 1, A);
        // The parcel is rewound to position 0 before reading, so the new image is rebuilt from the
        // start of the written data.
        Parcel parcel = Parcel.obtain();
        image.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Image read = Image.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(new int[] {A}, argb(read));
        read.destroy();
    }

    @Test
    public void writeBitmapScalesIntoArgbAndF16Bitmaps() throws Exception {
        // A 2x1 image written into a 2x2 bitmap is stretched, so each column repeats downward and
        // both rows match.
        Image image = image(2, 1, A, 0x80ff0000);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        image.writeBitmap(RuntimeEnvironment.getApplication(), bitmap, false);
        assertEquals(A, bitmap.getPixel(0, 0));
        assertEquals(A, bitmap.getPixel(0, 1));
        assertEquals(0x80ff0000, bitmap.getPixel(1, 1));
        // Stored premultiplied: half-transparent red is 0x80 red under alpha 0x80 (red is the
        // first or the third byte, by the platform's order).
        ByteBuffer stored = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(stored);
        // Bytes 4 to 7 are pixel (1,0). Its blue is 0, so OR-ing bytes 4 and 6 yields the red byte
        // wherever the platform puts it.
        assertEquals(0x80, (stored.get(4) | stored.get(6)) & 255);
        assertEquals(0x80, stored.get(7) & 255);

        // Read back through getPixel, the half-float bitmap must give the same 8-bit ARGB values.
        Bitmap f16 = Bitmap.createBitmap(2, 1, Bitmap.Config.RGBA_F16);
        image.writeBitmap(RuntimeEnvironment.getApplication(), f16, false);
        assertEquals(A, f16.getPixel(0, 0));
        assertEquals(0x80ff0000, f16.getPixel(1, 0));
        image.destroy();
    }
}

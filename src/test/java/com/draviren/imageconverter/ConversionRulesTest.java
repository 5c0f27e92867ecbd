package com.draviren.imageconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ImageFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.convert.CropData;
import app.files.FileExistenceChecker;
import app.imageconvert.task.FormatDetector;
import app.imageconvert.task.ImageUtils;
import app.imageconvert.task.TranscodeFormat;

/** The rules the conversion rests on: format signatures, output names, the order of transforms. */
@RunWith(RobolectricTestRunner.class)
public class ConversionRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The first 16 bytes of a file: bytes given as chars, '?' standing for any byte. */
    private static byte[] head(String start) {
        return Arrays.copyOf(start.replace('?', '\u0007').getBytes(StandardCharsets.ISO_8859_1), 16);
    }

    @Test
    public void detectsEachSignature() {
        String[] heads = {"\u00ff\u00d8\u00ff", "\u0089PNG\r\n\u001a\n", "GIF89a", "RIFF????WEBPVP8 ", "BM",
                "????ftypavif", "????ftypavis", "\u00ff\n", "\u0000\u0000\u0000\u000cJXL \r\n\u0087\n", "????ftypheic",
                "????ftypmif1", "????ftypmsf1", "????ftypheis", "????ftyphevc", "RIFF????WAVE", "????ftypmp42", "BZh"};
        TranscodeFormat[] formats = {TranscodeFormat.JPEG, TranscodeFormat.PNG, TranscodeFormat.GIF, TranscodeFormat.WEBP,
                TranscodeFormat.BMP, TranscodeFormat.AVIF, TranscodeFormat.AVIF, TranscodeFormat.JXL, TranscodeFormat.JXL,
                TranscodeFormat.HEIF, TranscodeFormat.HEIF, TranscodeFormat.HEIF, TranscodeFormat.HEIF, TranscodeFormat.HEIF,
                TranscodeFormat.UNKNOWN, TranscodeFormat.UNKNOWN, TranscodeFormat.UNKNOWN};
        for (int i = 0; i < heads.length; i++)
            assertEquals(heads[i], formats[i], FormatDetector.detect(head(heads[i])));
    }

    @Test
    public void uniqueNamesReplaceTheLastExtensionAndCountUp() throws Exception {
        ExternalStorageProvider.root = tmp.getRoot();
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        for (String name : new String[] {"my.photo.jpeg", "my.photo (1).jpeg", "clip"})
            new File(tmp.getRoot(), name).createNewFile();
        FileExistenceChecker folder = new FileExistenceChecker(context,
                DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:"));

        assertEquals("my.photo (2).jpeg", ImageUtils.buildUniqueName("my.photo.png", ImageFormat.JPEG, folder));
        assertEquals("my.photo.avif", ImageUtils.buildUniqueName("my.photo.png", ImageFormat.AVIF, folder));
        // A frame folder takes the name without extension
        assertEquals("clip (1)", ImageUtils.buildUniqueName("clip.gif", null, folder));
        assertEquals("noext.png", ImageUtils.buildUniqueName("noext", ImageFormat.PNG, folder));
    }

    /** Red channel of each pixel, row by row. */
    private static int[] reds(Image image) {
        byte[] px = new byte[(int) image.getSize()];
        image.getPixels(px, 0);
        int[] reds = new int[px.length / 4];
        for (int i = 0; i < reds.length; i++)
            reds[i] = px[i * 4] & 0xff;
        return reds;
    }

    /** 3x2 pixels whose red channel numbers them: 0 1 2 / 3 4 5. */
    private static Image numbered() {
        byte[] px = new byte[24];
        for (int i = 0; i < 6; i++) {
            px[i * 4] = (byte) i;
            px[i * 4 + 3] = (byte) 255;
        }
        Image image = new Image().create(3, 2, Image.BitmapFormat.RGBA_8);
        image.setPixels(px, Image.BitmapFormat.RGBA_8, 3, 2, 0, 0);
        return image;
    }

    @Test
    public void transformsRotateThenFlipOnTheTurnedAxesThenCrop() {
        // A right turn gives 3 0 / 4 1 / 5 2; the horizontal flip of the source is then a vertical
        // one; the crop edges are taken on the turned image
        Image image = numbered();
        ImageUtils.applyTransforms(context, image, new CropData(0, 0, 1, 2, 3, true, false, 90, 0f, false, false, false), true, true);
        assertEquals(2, image.getWidth());
        assertArrayEquals(new int[] {4, 1, 3, 0}, reds(image));

        // A left turn gives 2 5 / 1 4 / 0 3; the vertical flip of the source is then a horizontal one
        image = numbered();
        ImageUtils.applyTransforms(context, image, new CropData(0, 0, 0, 2, 3, false, true, 270, 0f, false, false, false), true, true);
        assertArrayEquals(new int[] {5, 2, 4, 1, 3, 0}, reds(image));
    }
}

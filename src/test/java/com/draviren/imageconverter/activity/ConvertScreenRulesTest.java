/*
 * Robolectric tests that pin down the convert screen's rules: the pixel budget per bit depth, the
 * size fields, stored choices, and what happens when files are missing, unreadable or still
 * loading. Each test opens a ConvertActivity through the helpers it inherits, such as open,
 * select, document and waitForPreview. It then drives the page's views directly and checks the job
 * parameters, the visible texts and the latest toast.
 */
package com.draviren.imageconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.draviren.imageconverter.R;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;
import com.draviren.jpeglib.JpegEncoderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.conversion.ConversionFragment;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.LimitChecker;
import app.convert.PixelLimitException;
import convert.LoadingState;

/**
 * The rules and error paths that the convert screen's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertScreenRulesTest extends ConvertScreenRun {
    @Test
    public void limitCheckerShrinksTheBudgetWithDepth() throws Exception {
        // The same checker instance is reused for all three checks, so a passing check must leave
        // nothing behind that fails the later ones.
        LimitChecker limits = new LimitChecker();
        // At 8 bit a 16384×16384 image, 268435456 pixels, fits the budget, so no exception is
        // expected.
        limits.check(app, 16384, 16384, (byte) 8);
        // The same pixel count at 16 bit is refused, and the message carries both the requested
        // count and the allowed budget.
        PixelLimitException deep = assertThrows(PixelLimitException.class, () -> limits.check(app, 16384, 16384, (byte) 16));
        assertEquals(app.getString(R.string.limits_overhead, 268435456L, 178956976), deep.getMessage());
        // Halving the height gives 134217728 pixels, and at 32 bit the allowed figure, 89478488,
        // is half of the 16-bit one.
        PixelLimitException deeper = assertThrows(PixelLimitException.class, () -> limits.check(app, 16384, 8192, (byte) 32));
        assertEquals(app.getString(R.string.limits_overhead, 134217728L, 89478488), deeper.getMessage());
    }

    @Test
    public void percentSizesAreMeasuredOnTheRotatedCrop() {
        ConvertActivity activity = open(0, document("a.png"));
        ConversionFragment page = select(activity, "a.png");
        // The crop screen answers with the whole 30x20 image turned a quarter: edges on 20x30.
        answerCrop(activity, page, new CropData(0, 0, 0, 20, 30, false, false, 90, 0.5f, false, false, false));
        // The info line already shows the rotated crop's edges, so any later percent is taken from
        // 20×30 and not from the stored 30×20.
        assertEquals("20×30 (8 bit)", page.binding.textAfterInfo1.getText().toString());
        // Switching to percent mode rewrites both fields as 100, measured against the cropped and
        // rotated size.
        page.binding.btnPercent.performClick();
        assertEquals("100", page.binding.editTextWidth.getText().toString());
        assertEquals("100", page.binding.editTextHeight.getText().toString());
        // Only the width is typed, and the height follows the aspect: 50 % of 20 gives 10 and 50 %
        // of 30 gives 15.
        page.binding.editTextWidth.setText("50");
        assertEquals(10, page.params.destinationWidth);
        assertEquals(15, page.params.destinationHeight);
    }

    @Test
    public void sizeFieldsKeepAtLeastOnePercent() throws Exception {
        // The test writes a 200×100 PNG into the temporary folder, giving a 2:1 image where one
        // pixel of height is half a pixel of width.
        compress(new File(folder.getRoot(), "wide.png"), 200, 100, Color.GRAY, Bitmap.CompressFormat.PNG);
        ConversionFragment page = select(open(0, document("wide.png")), "wide.png");
        page.binding.editTextWidth.setText("1");
        // The rule is applied when the field loses focus, so the test calls the listener itself
        // instead of moving focus.
        page.binding.editTextWidth.getOnFocusChangeListener().onFocusChange(page.binding.editTextWidth, false);
        // A width of 1 on a 2:1 image would round the height to 0, so the fields settle on 2 and
        // 1.
        assertEquals("2", page.binding.editTextWidth.getText().toString());
        assertEquals("1", page.binding.editTextHeight.getText().toString());
        // The info line is only refreshed once the preview has been rebuilt, hence the wait before
        // reading it.
        waitForPreview(page);
        assertEquals("2×1 (8 bit)", page.binding.textAfterInfo1.getText().toString());
        // Under 50 px, 1 % rounds to 0: the sides still keep 1 px, the height 1 x 1.5 wide
        page = select(open(0, document("a.png")), "a.png");
        page.binding.editTextWidth.setText("0");
        page.binding.editTextWidth.getOnFocusChangeListener().onFocusChange(page.binding.editTextWidth, false);
        waitForPreview(page);
        assertEquals("2×1 (8 bit)", page.binding.textAfterInfo1.getText().toString());
    }

    @Test
    public void filesThatCannotBeReadStillLetTheLoadingFinish() {
        Uri missing = document("gone.png");
        ConvertActivity activity = open(1, null, document("a.png"), document("f.png"), missing);
        // Loading reaches LOADED even though one of the three documents does not exist.
        assertEquals(LoadingState.LOADED, activity.loadingState);
        FileItem gone = activity.fileList.get(2);
        assertEquals(missing, gone.uri);
        // The unreadable file keeps its place and its uri in the list, with an error message and
        // not a thumbnail.
        assertTrue(gone.errorMessage, gone.errorMessage.startsWith("IO error"));
        // Files read before the failing one still get their thumbnails.
        assertNotNull(activity.fileList.get(0).thumb);
    }

    @Test
    public void convertAndCropWaitForAnImage() {
        ConvertActivity activity = open(1, null, document("f.png"), document("a.png"));
        // Switching without animation and idling the main looper lets the second page's fragment
        // attach, so it can be found under the tag "f1".
        activity.getBinding().viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ConversionFragment page = (ConversionFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        // Convert is pressed before the image has loaded, so only the wait toast appears.
        page.binding.btnConvert.performClick();
        assertEquals(app.getString(R.string.msg_wait_loading), ShadowToast.getTextOfLatestToast());
        row(activity, 0).itemView.performClick();
        ShadowToast.reset();
        // The extra button, which would open cropping, shows the same toast, and the check below
        // confirms no other activity was started.
        page.binding.btnExtra.performClick();
        assertEquals(app.getString(R.string.msg_wait_loading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestsWithoutFilesCloseWithAnError() {
        // A request without files closes the screen at once with error code 1.
        ConvertActivity noClip = open(1, null);
        assertTrue(noClip.isFinishing());
        assertEquals(app.getString(R.string.unknown_error, 1), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An unknown request type closes the screen with the same code, even though a file is
        // given.
        assertTrue(open(7, document("a.png")).isFinishing());
        assertEquals(app.getString(R.string.unknown_error, 1), ShadowToast.getTextOfLatestToast());
        // The crop screen without a file's id closes too
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class)).create();
        assertTrue(crop.get().isFinishing());
        assertEquals(app.getString(R.string.unknown_error, 2), ShadowToast.getTextOfLatestToast());
        crop.destroy();
    }

    @Test
    public void storedChoicesOutOfRangeFallBackToDefaults() {
        // Every stored value is out of range, and the keys are those the screen reads its choices
        // from.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("format", 99).putInt("depth", -1)
                .putInt("cs", 9).putFloat("level", 5f).commit();
        ConversionFragment page = select(open(0, document("a.png")), "a.png");
        // Each field falls back by itself to JPEG, 8 bit, colour and level 1.
        assertEquals(ImageFormat.JPEG, page.params.destinationFormat);
        assertEquals(BitDepth.BIT_8, page.params.destinationDepth);
        assertEquals(ColorSpace.COLOR, page.params.destinationCS);
        assertEquals(1f, page.params.destinationLevel, 0f);
        // -1, saved by a screen closed before any file was bound, asks for the format's default
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("level", -1f).commit();
        page = select(open(0, document("a.png")), "a.png");
        // With -1 the level comes from a new JpegEncoderParams, JPEG's default quality.
        assertEquals(new JpegEncoderParams().getQuality(), page.params.destinationLevel, 0f);
    }

    @Test
    public void recreationWhileReadingStartsTheReadingAgain() {
        ConvertActivity activity = start(ConvertActivity.class, new Intent(app, ConvertActivity.class).putExtra("type", 2).setData(tree(""))).get();
        // Recreating the screen while the folder is still being read must start the reading again,
        // not leave it stuck.
        ConvertActivity again = recreate(activity);
        waitFor(() -> again.loadingState == LoadingState.LOADED);
        // The folder gives six files, and a.png, found by name, must still get its thumbnail after
        // the restart.
        assertEquals(6, again.fileList.size());
        assertNotNull(again.fileList.get(indexOf(again, "a.png")).thumb);
    }
}

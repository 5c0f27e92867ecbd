/*
 * Each test opens files of ConvertScreenRun into ConvertActivity through open and then works the
 * conversion page or the crop screen through their view bindings. It checks params, labels,
 * previews and what Convert would hand the process screen. convert(page) reads the ProcessData
 * list from the intent that Convert starts, without starting the process screen. openCrop sets the
 * fields convert, conversion and cropRequest, so a crop test can hand the crop screen's result
 * back to the same convert screen and conversion page. waitForCrop waits out the crop screen's
 * background worker and the work that worker posts back to the screen.
 */
package com.draviren.imageconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;

import com.draviren.imageconverter.R;
import com.draviren.imagecropviewlib.ImageCropView;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.conversion.ConversionFragment;
import app.conversion.FileListFragment;
import app.convert.ConversionData;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.ProcessData;
import app.databinding.ActivityCropBinding;
import convert.LoadingState;
import adapter.FileListAdapter;

/**
 * The jobs of the convert and crop screens, run as a user would on the files of ConvertScreenRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertScreenJobsTest extends ConvertScreenRun {
    // The convert screen, its conversion page and its request to the crop screen (openCrop)
    private ConvertActivity convert;
    private ConversionFragment conversion;
    private Intent cropRequest;

    /**
     * The titles are collected into a set, so order is ignored and duplicate titles collapse.
     */
    private static Set<String> titles(ConvertActivity activity) {
        Set<String> titles = new HashSet<>();
        for (FileItem item : activity.fileList)
            titles.add(item.title);
        return titles;
    }

    @Test
    public void opensOneFileSeveralFilesAFolderAndItsSubfolders() {
        // open's first argument selects the mode, as these calls use it: 0 opens one document, 1
        // several documents, 2 a folder tree, and 3 the tree with its subfolders. That is why
        // g.png appears only under 3.
        assertEquals(Set.of("a.png"), titles(open(0, document("a.png"))));
        assertEquals(Set.of("a.png", "d.gif"), titles(open(1, null, document("a.png"), document("d.gif"))));
        Set<String> topLevel = Set.of("a.png", "b.jpg", "c.webp", "d.gif", "e.bmp", "f.png");
        assertEquals(topLevel, titles(open(2, tree(""))));
        Set<String> all = new HashSet<>(topLevel);
        all.add("g.png");
        assertEquals(all, titles(open(3, tree(""))));
        // The "empty" folder holds no images, so the screen finishes at once and shows a toast.
        ConvertActivity empty = open(2, tree("empty"));
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.no_images_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileListShowsHeadersThumbnailsAndErrors() {
        ConvertActivity activity = open(2, tree(""));
        FileListAdapter.Holder png = row(activity, indexOf(activity, "a.png"));
        // The info line gives the format, width×height, the bit depth in brackets and the colour
        // space; a.png is a 30×20 PNG with alpha.
        assertEquals("PNG 30×20 (8 bit) RGB + Alpha", png.info.getText().toString());
        assertEquals(Formatter.formatFileSize(app, new File(folder.getRoot(), "a.png").length()), png.size.getText().toString());
        // The thumbnail bitmap is 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) png.thumb.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, png.error.getVisibility());
        assertEquals("JPEG 20×30 (8 bit) RGB", row(activity, indexOf(activity, "b.jpg")).info.getText().toString());
        // hasAnimated is set because the folder holds d.gif.
        assertTrue(activity.hasAnimated);
        // f.png cannot be read, so its row shows an error and leaves the info line empty.
        FileListAdapter.Holder broken = row(activity, indexOf(activity, "f.png"));
        assertEquals(View.VISIBLE, broken.error.getVisibility());
        assertTrue(broken.error.getText().length() > 0);
        assertEquals("", broken.info.getText().toString());
        // The list's view made again shows the same rows
        FileListFragment list = (FileListFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // Detaching and then attaching the list fragment, tagged "f0", destroys its view and
        // builds it again.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        assertEquals("PNG 30×20 (8 bit) RGB + Alpha", row(activity, indexOf(activity, "a.png")).info.getText().toString());
    }

    @Test
    public void selectingAFileBindsItToTheConversionPage() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"));
        ConversionFragment page = select(activity, "b.jpg");
        // selectedItem pairs the file's index (first) with its FileItem (second), and the view
        // pager moves to page 1, the conversion page.
        assertEquals(indexOf(activity, "b.jpg"), ((Number) activity.selectedItem.getFirst()).intValue());
        assertEquals(1, activity.getBinding().viewPager.getCurrentItem());
        assertEquals(indexOf(activity, "b.jpg"), page.params.conversionId);
        assertEquals("20×30 (8 bit)", page.binding.textBeforeInfo1.getText().toString());
        assertEquals("RGB", page.binding.textBeforeInfo2.getText().toString());
        // The width field starts at the source width of b.jpg, which is 20.
        assertEquals("20", page.binding.editTextWidth.getText().toString());
        assertEquals(20, page.sourceImage.getWidth());
    }

    @Test
    public void removingFilesAndTheLastClosesTheScreen() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"));
        row(activity, 0).remove.performClick();
        assertEquals(Set.of("b.jpg"), titles(activity));
        // Once the list has shrunk to one file there is no row at index 1.
        assertNull(row(activity, 1));
        assertFalse(activity.isFinishing());
        row(activity, 0).remove.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.no_more_files), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingAFileKeepsTheOthersSettingsAndCropWithThem() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"), document("d.gif"));
        ConversionFragment page = select(activity, "b.jpg");
        // The dropdown order is AVIF, BMP, GIF, HEIF, JPEG, JXL, PNG, WEBP, so index 7 is WEBP and
        // index 6 is PNG. The crop's first argument, 1, is b.jpg's index, and its edges 2,3,12,23
        // give a width of 10.
        pick(page, page.binding.editTextFormat, 7);
        answerCrop(activity, page, new CropData(1, 2, 3, 12, 23, false, false, 0, 0.5f, false, false, false));
        page = select(activity, "d.gif");
        pick(page, page.binding.editTextFormat, 6);
        row(activity, 0).remove.performClick();
        // The selection was d.gif at index 2; with a.png removed every index shifts down by one.
        assertEquals(1, ((Number) activity.selectedItem.getFirst()).intValue());
        ArrayList<ProcessData> data = convert(page);
        assertEquals("b.jpg", data.get(0).fileItem.title);
        // b.jpg keeps WEBP and the 10-pixel width of its crop, while d.gif keeps PNG at a width of
        // 8 with no crop.
        assertEquals(ImageFormat.WEBP, data.get(0).conversionData.destinationFormat);
        assertEquals(10, data.get(0).conversionData.destinationWidth);
        assertEquals("2,3,12,23", edges(data.get(0).cropData));
        assertEquals("d.gif", data.get(1).fileItem.title);
        assertEquals(ImageFormat.PNG, data.get(1).conversionData.destinationFormat);
        assertEquals(8, data.get(1).conversionData.destinationWidth);
        assertNull(data.get(1).cropData);
    }

    /** Presses Convert and returns what the process screen is asked to convert. */
    private static ArrayList<ProcessData> convert(ConversionFragment page) {
        page.binding.btnConvert.performClick();
        // The "data" extra of the activity that Convert starts is read, but that activity is never
        // started.
        return shadowOf(page.requireActivity()).getNextStartedActivity().getParcelableArrayListExtra("data");
    }

    @Test
    public void formatsOfferTheirDepthsAndColourSpaces() {
        ConversionFragment page = select(open(0, document("a.png")), "a.png");
        // Per format in dropdown order: depths offered (0 = the field hidden), colour spaces
        // offered, and whether the level slider and the lossless box show.
        String[] formats = {"AVIF", "BMP", "GIF", "HEIF", "JPEG", "JXL", "PNG", "WEBP"};
        // Columns: the number of depths offered (0 when the depth field is hidden), the number of
        // colour spaces offered, whether the level slider shows, and whether the lossless box
        // shows. AVIF {3,4,1,1} offers three depths and four colour spaces and shows both
        // controls; JPEG {0,2,1,0} hides depth and lossless.
        int[][] expected = {{3, 4, 1, 1}, {0, 2, 0, 0}, {0, 4, 0, 0}, {0, 4, 1, 1}, {0, 2, 1, 0}, {2, 4, 1, 1}, {2, 4, 1, 0}, {0, 4, 1, 1}};
        for (int format = 0; format < 8; format++) {
            pick(page, page.binding.editTextFormat, format);
            assertEquals(formats[format], page.params.destinationFormat.toString());
            int depths = page.binding.editTextLayDepth.getVisibility() == View.VISIBLE ? page.binding.editTextDepth.getAdapter().getCount() : 0;
            int[] actual = {depths, page.binding.editTextCs.getAdapter().getCount(), page.binding.levelLayout.getVisibility() == View.VISIBLE ? 1 : 0,
                    page.binding.checkboxLossless.getVisibility() == View.VISIBLE ? 1 : 0};
            assertEquals(formats[format], Arrays.toString(expected[format]), Arrays.toString(actual));
        }
        // 16-bit JPEG XL keeps its label when its controls are set up again
        pick(page, page.binding.editTextFormat, 5);
        // For JXL, depth index 1 is the 16-bit entry, and picking JXL again must keep its label.
        pick(page, page.binding.editTextDepth, 1);
        pick(page, page.binding.editTextFormat, 5);
        assertEquals(app.getString(R.string.d_16), page.binding.editTextDepth.getText().toString());
        pick(page, page.binding.editTextFormat, 0);
        // For AVIF, depth index 2 is 12 bit and colour-space index 3 is grayscale, and both show
        // up in the after-info texts.
        pick(page, page.binding.editTextDepth, 2);
        pick(page, page.binding.editTextCs, 3);
        assertEquals(BitDepth.BIT_12, page.params.destinationDepth);
        assertEquals(ColorSpace.GRAY, page.params.destinationCS);
        assertEquals("30×20 (12 bit)", page.binding.textAfterInfo1.getText().toString());
        assertEquals(app.getString(R.string.grayscale), page.binding.textAfterInfo2.getText().toString());
    }

    @Test
    public void previewIsEncodedWithTheChosenQuality() {
        ConversionFragment page = select(open(0, document("a.png")), "a.png");
        pick(page, page.binding.editTextFormat, 7);
        // The preview size at the default level is kept so it can be compared after the slider
        // moves.
        String high = page.binding.textAfterSize.getText().toString();
        slide(page.binding.levelSlider, 0.25f);
        assertEquals("25%", page.binding.textLevel.getText().toString());
        // The preview is encoded again at 25%, so its size text must differ from the one at the
        // default level.
        waitForPreview(page);
        assertEquals(0.25f, page.params.destinationLevel, 0.01f);
        assertNotEquals(high, page.binding.textAfterSize.getText().toString());
    }

    @Test
    public void losslessAndFrameSequenceFollowTheFormat() {
        ConversionFragment page = select(open(1, null, document("a.png"), document("d.gif")), "a.png");
        // For the starting format the frame-sequence box shows ticked but disabled, and the
        // lossless box is hidden. WEBP (index 7) makes both usable.
        assertEquals(View.VISIBLE, page.binding.checkboxAnimFrameSeq.getVisibility());
        assertTrue(page.binding.checkboxAnimFrameSeq.isChecked());
        assertFalse(page.binding.checkboxAnimFrameSeq.isEnabled());
        assertEquals(View.GONE, page.binding.checkboxLossless.getVisibility());
        pick(page, page.binding.editTextFormat, 7);
        page.binding.checkboxAnimFrameSeq.performClick();
        page.binding.checkboxLossless.performClick();
        assertFalse(page.params.animToSequence);
        assertTrue(page.params.isLossless);
        // With lossless ticked, the level slider's title becomes the compression label.
        assertEquals(app.getString(R.string.compression), page.binding.textLevelTitle.getText().toString());
        pick(page, page.binding.editTextFormat, 6);
        // Switching to PNG hides the lossless box but leaves isLossless true.
        assertTrue(page.params.isLossless);
        assertEquals(View.GONE, page.binding.checkboxLossless.getVisibility());
    }

    @Test
    public void applyToFollowingGivesTheLaterFilesTheSameScale() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"), document("d.gif"));
        ConversionFragment page = select(activity, "b.jpg");
        pick(page, page.binding.editTextFormat, 7);
        // btnPercent switches the size fields to percent, so 50 means half size. b.jpg becomes 10
        // wide out of 20, and d.gif, which is 8x8, becomes 4x4.
        page.binding.btnPercent.performClick();
        page.binding.editTextWidth.setText("50");
        page.binding.checkboxApplyToFollowing.performClick();
        // Moving to a.png leaves b.jpg's page. Only later files get the settings, so a.png, before
        // b.jpg, has no conversion entry.
        select(activity, "a.png");
        ConversionData gif = activity.getConverterData().findConversion(2);
        assertEquals(ImageFormat.WEBP, gif.destinationFormat);
        assertEquals(4, gif.destinationWidth);
        assertEquals(4, gif.destinationHeight);
        assertEquals(10, activity.getConverterData().findConversion(1).destinationWidth);
        assertNull(activity.getConverterData().findConversion(0));
    }

    @Test
    public void sizeInPixelsOrPercentKeepsTheRatioWithinTheLimit() {
        ConvertActivity activity = open(0, document("a.png"));
        ConversionFragment page = select(activity, "a.png");
        page.binding.editTextWidth.setText("15");
        // a.png is 30x20, so a width of 15 gives a height of 10 with the ratio kept. The height
        // field itself is only rewritten when the width field loses focus.
        assertEquals(10, page.params.destinationHeight);
        page.binding.editTextWidth.getOnFocusChangeListener().onFocusChange(page.binding.editTextWidth, false);
        assertEquals("10", page.binding.editTextHeight.getText().toString());
        waitForPreview(page);
        assertEquals("15×10 (8 bit)", page.binding.textAfterInfo1.getText().toString());
        page.binding.btnPercent.performClick();
        // In percent mode the height shows 50, since 10 of 20 is 50%.
        assertEquals("50", page.binding.editTextHeight.getText().toString());
        // btnBinding unlinks width and height. A height of 200% then gives 40 pixels, while the
        // width stays 15.
        page.binding.btnBinding.performClick();
        page.binding.editTextHeight.setText("200");
        assertEquals(15, page.params.destinationWidth);
        assertEquals(40, page.params.destinationHeight);
        page.binding.btnPixel.performClick();
        page.binding.btnBinding.performClick();
        page.binding.editTextWidth.setText("99999");
        // With the ratio linked again, a width of 99999 implies a height of 66666. The toast is
        // built from 99999×66666 and the limit, and both the field and params fall back to 15.
        assertEquals(app.getString(R.string.limits_overhead, 99999L * 66666, activity.limits.maxPixels), ShadowToast.getTextOfLatestToast());
        assertEquals("15", page.binding.editTextWidth.getText().toString());
        assertEquals(15, page.params.destinationWidth);
    }

    @Test
    public void useLastParamsRestoresTheLastChoices() {
        // WEBP, lossless and a 25% level are chosen, and the screens are closed. The next file
        // opened starts from those choices.
        ConversionFragment page = select(open(0, document("a.png")), "a.png");
        pick(page, page.binding.editTextFormat, 7);
        page.binding.checkboxLossless.performClick();
        slide(page.binding.levelSlider, 0.25f);
        waitForPreview(page);
        closeScreens();
        ConversionFragment next = select(open(0, document("b.jpg")), "b.jpg");
        assertEquals(ImageFormat.WEBP, next.params.destinationFormat);
        assertTrue(next.params.isLossless);
        assertEquals(0.25f, next.params.destinationLevel, 0.01f);
        assertEquals("WEBP", next.binding.editTextFormat.getText().toString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_last_params", false).commit();
        // With use_last_params off, the format falls back to JPEG.
        assertEquals(ImageFormat.JPEG, select(open(0, document("b.jpg")), "b.jpg").params.destinationFormat);
    }

    @Test
    public void stateSurvivesRecreation() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"));
        ConversionFragment page = select(activity, "b.jpg");
        pick(page, page.binding.editTextFormat, 7);
        page.binding.checkboxApplyToFollowing.performClick();
        // After recreation the screen reloads its state on the main thread and on other threads,
        // so the test idles the looper and then waits for a restored selection.
        ConvertActivity again = recreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> again.selectedItem != null);
        // The conversion page is found under tag "f1", the view pager's tag for page 1.
        ConversionFragment restored = (ConversionFragment) again.getSupportFragmentManager().findFragmentByTag("f1");
        waitForPreview(restored);
        assertEquals(LoadingState.LOADED, again.loadingState);
        assertEquals(Set.of("a.png", "b.jpg"), titles(again));
        assertEquals("b.jpg", ((FileItem) again.selectedItem.getSecond()).title);
        assertEquals(1, again.getBinding().viewPager.getCurrentItem());
        assertEquals(ImageFormat.WEBP, restored.params.destinationFormat);
        assertTrue(restored.params.applyToFollowing);
        assertEquals("WEBP", restored.binding.editTextFormat.getText().toString());
        assertEquals(20, restored.sourceImage.getWidth());
    }

    /**
     * Opens a 240x160 red photo with a dark red square in its middle and a blue block at its top
     * left, selects it and opens the crop screen from the conversion page.
     */
    private CropActivity openCrop() throws Exception {
        // The photo is 240x160 red, with a 200,0,0 rectangle over 80..160 × 50..110 in the middle
        // and a blue 40x40 block over 20..60 × 20..60.
        Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 0, 0));
        canvas.drawRect(80, 50, 160, 110, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(20, 20, 60, 60, paint);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        convert = open(0, document("photo.png"));
        conversion = select(convert, "photo.png");
        // The crop screen is opened for a result, and its intent is kept in cropRequest so the
        // result can be delivered back later.
        conversion.binding.btnExtra.performClick();
        cropRequest = shadowOf(convert).getNextStartedActivityForResult().intent;
        CropActivity crop = start(CropActivity.class, cropRequest).get();
        // The test waits until the preview is drawn and the worker has finished before the first
        // check.
        waitFor(() -> crop.getBinding().imgPreview.getDrawable() != null);
        waitForCrop(crop);
        return crop;
    }

    /** The colour of the crop preview at this fraction of its width and height. */
    private static int previewColor(CropActivity crop, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) crop.getBinding().imgPreview.getDrawable()).getBitmap();
        // Fractions map onto the preview bitmap whatever its scale: 40/240 and 40/160 fall in the
        // middle of the blue block.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    /**
     * Waits until the crop screen's worker has run every task queued so far, and the tasks these
     * hand back to the screen, which queue some more, have run as well.
     */
    private static void waitForCrop(CropActivity crop) {
        // The worker's handler runs tasks in order, so a countdown posted behind them runs only
        // after every earlier task. Three rounds also cover the tasks those handed back to the
        // screen and the tasks these queued again.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            crop.worker.handler.post(done::countDown);
            waitFor(() -> done.getCount() == 0);
        }
        waitFor(() -> crop.getBinding().editTextTop.isEnabled());
    }

    private static String edges(CropData crop) {
        // Right and bottom are positions from the image's left and top edges, not margins, so the
        // whole 240x160 image is 0,0,240,160.
        return crop.leftPaddingPx + "," + crop.topPaddingPx + "," + crop.rightPaddingPx + "," + crop.bottomPaddingPx;
    }

    @Test
    public void cropOpensWithTheSelectedImageAndApplyReturnsTheCrop() throws Exception {
        CropActivity crop = openCrop();
        ActivityCropBinding binding = crop.getBinding();
        assertEquals("photo.png", crop.header.title);
        assertEquals(Color.BLUE, previewColor(crop, 40 / 240f, 40 / 160f));
        assertEquals("0,0,240,160", edges(crop.cropData));
        binding.editTextLeft.setText("40");
        // An edge is only applied when its field loses focus.
        binding.editTextLeft.getOnFocusChangeListener().onFocusChange(binding.editTextLeft, false);
        binding.btnApply.performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result code and intent are handed to the convert screen by hand, under
        // the original request.
        shadowOf(convert).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitForPreview(conversion);
        assertEquals("40,0,240,160", edges(convert.getConverterData().findCrop(0)));
        // A crop from 40 to 240 leaves the image 200 pixels wide.
        assertEquals("200×160 (8 bit)", conversion.binding.textAfterInfo1.getText().toString());
        assertEquals(200, conversion.convertedImage.getWidth());
    }

    @Test
    public void cropIsCarriedToTheFollowingFiles() {
        ConvertActivity activity = open(1, null, document("a.png"), document("b.jpg"), document("c.webp"));
        ConversionFragment page = select(activity, "a.png");
        // The left half of a.png turned to 20x30 and flipped, applied to the following files
        answerCrop(activity, page, new CropData(0, 0, 0, 10, 30, true, false, 90, 0.5f, false, false, true));
        ArrayList<ProcessData> data = convert(page);
        CropData b = data.get(1).cropData;
        assertEquals("0,0,15,20", edges(b));
        assertTrue(b.flipHorizontally);
        assertEquals(90, b.rotation);
        assertFalse(b.applyToFollowing);
        assertEquals(15, data.get(1).conversionData.destinationWidth);
        assertEquals(20, data.get(1).conversionData.destinationHeight);
        assertEquals("0,0,8,16", edges(data.get(2).cropData));

        // Only the ratio (1:2) kept: the largest centred crop of that ratio, and the box is ticked
        // again when the crop screen reopens
        answerCrop(activity, page, new CropData(0, 5, 0, 15, 20, false, false, 0, 0.5f, false, true, false));
        data = convert(page);
        assertEquals("2,0,17,30", edges(data.get(1).cropData));
        assertEquals(0, data.get(1).cropData.rotation);
        assertEquals(15, data.get(1).conversionData.destinationWidth);
        assertEquals("4,0,12,16", edges(data.get(2).cropData));
        page.binding.btnExtra.performClick();
        CropActivity crop = start(CropActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).get();
        // The reopened crop screen restores the save-ratio box but not the apply-to-following box.
        assertTrue(crop.getBinding().checkboxSaveRatioToFollowing.isChecked());
        assertFalse(crop.getBinding().checkboxApplyToFollowing.isChecked());
    }

    @Test
    public void cropRatiosShapeTheSelectionInsideTheImage() throws Exception {
        CropActivity crop = openCrop();
        ActivityCropBinding binding = crop.getBinding();
        // Each button is paired with its width-to-height ratio: 2 for 2:1, and so on down to 0.5
        // for 1:2.
        View[] buttons = {binding.btnRatio21, binding.btnRatio169, binding.btnRatio43, binding.btnRatio11, binding.btnRatio34, binding.btnRatio916, binding.btnRatio12};
        float[] ratios = {2f, 16 / 9f, 4 / 3f, 1f, 3 / 4f, 9 / 16f, 1 / 2f};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            CropData edges = crop.cropData;
            // The edges are whole pixels of the view's selection: the ratio holds to a pixel or two.
            assertEquals(edges(edges), ratios[i] * (edges.bottomPaddingPx - edges.topPaddingPx), edges.rightPaddingPx - edges.leftPaddingPx, 2f);
            assertTrue(edges(edges), edges.leftPaddingPx >= 0 && edges.topPaddingPx >= 0 && edges.rightPaddingPx <= 240 && edges.bottomPaddingPx <= 160);
        }
        String free = edges(crop.cropData);
        // The free-ratio button leaves the last crop as it was.
        binding.btnRatioC.performClick();
        assertEquals(free, edges(crop.cropData));

        // At 1:1, each corner and edge of a centred square dragged far outwards stops at the
        // image's edges, with a larger square
        binding.btnRatio11.performClick();
        ImageCropView view = binding.cropImageView;
        RectF image = view.getImageBounds();
        // half is a quarter of the image's height in view coordinates, so the centred square is
        // half as tall as the image and fits in it.
        float half = image.height() / 4;
        // Handles are sign pairs: the four corners first, then the midpoints of the left, top,
        // right and bottom edges.
        int[][] handles = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}, {-1, 0}, {0, -1}, {1, 0}, {0, 1}};
        for (int[] handle : handles) {
            view.setSelectionBounds(new RectF(image.centerX() - half, image.centerY() - half, image.centerX() + half, image.centerY() + half));
            float x = image.centerX() + handle[0] * half;
            float y = image.centerY() + handle[1] * half;
            long time = SystemClock.uptimeMillis();
            // All three events share one down time. The move and the release come 50 and 100 ms
            // later, 1000 view pixels outwards along the handle's signs.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + handle[0] * 1000, y + handle[1] * 1000, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + handle[0] * 1000, y + handle[1] * 1000, 0));
            RectF selection = view.getSelectionBounds();
            String where = Arrays.toString(handle) + " " + selection + " in " + image;
            // The square must grow past its starting side plus one pixel, stay square to within
            // 0.5 and stay inside the image to within 0.5.
            assertTrue(where, selection.width() > 2 * half + 1);
            assertEquals(where, selection.width(), selection.height(), 0.5f);
            assertTrue(where, selection.left > image.left - 0.5f && selection.top > image.top - 0.5f
                    && selection.right < image.right + 0.5f && selection.bottom < image.bottom + 0.5f);
        }
    }

    @Test
    public void cropEdgesInPixelsAndPercent() throws Exception {
        CropActivity crop = openCrop();
        ActivityCropBinding binding = crop.getBinding();
        binding.editTextTop.setText("200");
        binding.editTextTop.getOnFocusChangeListener().onFocusChange(binding.editTextTop, false);
        // A top edge of 200 on a 160-high image is clamped to 159, which keeps one pixel of
        // height.
        assertEquals(159, crop.cropData.topPaddingPx);
        binding.editTextTop.setText("40");
        binding.editTextTop.getOnFocusChangeListener().onFocusChange(binding.editTextTop, false);
        binding.btnPercent.performClick();
        // In percent mode a top of 40 shows as 25, since 40 of 160 is 25%, and a right edge of 50%
        // is 120 of 240.
        assertEquals("25", binding.editTextTop.getText().toString());
        binding.editTextRight.setText("50");
        binding.editTextRight.getOnFocusChangeListener().onFocusChange(binding.editTextRight, false);
        assertEquals("0,40,120,160", edges(crop.cropData));
        binding.btnPixel.performClick();
        binding.editTextRight.setText("99999999");
        // The toast is built from 99999999 times 120, the crop's height between 40 and 160, and
        // the limit; the field returns to 120.
        assertEquals(app.getString(R.string.limits_overhead, 99999999L * 120, convert.limits.maxPixels), ShadowToast.getTextOfLatestToast());
        assertEquals("120", binding.editTextRight.getText().toString());
        // A number too long for an int changes nothing
        binding.editTextRight.setText("99999999999");
        assertEquals("0,40,120,160", edges(crop.cropData));
        binding.editTextRight.setText("120");
        // After recreation the crop screen must keep both the edges and the text of the right
        // field.
        CropActivity again = recreate(crop);
        waitForCrop(again);
        assertEquals("0,40,120,160", edges(again.cropData));
        assertEquals("120", again.getBinding().editTextRight.getText().toString());
    }

    @Test
    public void cropRotatesAndFlips() throws Exception {
        CropActivity crop = openCrop();
        crop.getBinding().btnFlipHorizontally.performClick();
        waitForCrop(crop);
        assertTrue(crop.cropData.flipHorizontally);
        // A horizontal flip moves the blue block to the mirrored x, and the vertical flip then
        // moves it to the mirrored y as well.
        assertEquals(Color.BLUE, previewColor(crop, 1 - 40 / 240f, 40 / 160f));
        crop.getBinding().btnFlipVertically.performClick();
        waitForCrop(crop);
        assertEquals(Color.BLUE, previewColor(crop, 1 - 40 / 240f, 1 - 40 / 160f));
        crop.getBinding().btnRotateLeft.performClick();
        waitForCrop(crop);
        assertEquals(270, crop.cropData.rotation);
        // Turning left gives 270 degrees and swaps the full edges to 160x240, so the preview
        // becomes portrait. Turning right afterwards brings the rotation back to 0.
        assertEquals("0,0,160,240", edges(crop.cropData));
        Bitmap turned = ((BitmapDrawable) crop.getBinding().imgPreview.getDrawable()).getBitmap();
        assertTrue(turned.getHeight() > turned.getWidth());
        crop.getBinding().btnRotateRight.performClick();
        waitForCrop(crop);
        assertEquals(0, crop.cropData.rotation);
    }

    @Test
    public void cropRemovesTheBackgroundWithItsStrength() throws Exception {
        CropActivity crop = openCrop();
        ActivityCropBinding binding = crop.getBinding();
        binding.checkboxRemoveBackground.performClick();
        waitForCrop(crop);
        assertEquals(View.VISIBLE, binding.layoutStrength.getVisibility());
        // At the starting strength the red border and the dark red centre both become transparent,
        // while the blue block stays.
        assertEquals(0, Color.alpha(previewColor(crop, 0.02f, 0.5f)));
        assertEquals(0, Color.alpha(previewColor(crop, 0.5f, 0.5f)));
        assertEquals(Color.BLUE, previewColor(crop, 40 / 240f, 40 / 160f));
        slide(binding.sliderStrength, 0.2f);
        waitForCrop(crop);
        assertEquals("20%", binding.textStrengthPercent.getText().toString());
        // At 20% strength the border stays removed but the dark red centre is kept.
        assertEquals(0.2f, crop.cropData.removeBackgroundStrength, 0.01f);
        assertEquals(0, Color.alpha(previewColor(crop, 0.02f, 0.5f)));
        assertEquals(Color.rgb(200, 0, 0), previewColor(crop, 0.5f, 0.5f));
    }

    @Test
    public void interstitialIsShownWhenConvertIsPressed() {
        // Ads are switched on before the screen opens; idling the looper lets the first
        // interstitial load.
        MainActivity.Companion.setAdsEnabled(true);
        ConvertActivity activity = open(0, document("a.png"));
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd loaded = activity.interstitialAd;
        assertNotNull(loaded);
        ConversionFragment page = select(activity, "a.png");
        page.binding.btnConvert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in reports the ad shown and closed at once, and the screen loads the next one.
        assertNotSame(loaded, activity.interstitialAd);
        assertNotNull(activity.interstitialAd);
        Intent process = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        ArrayList<ProcessData> data = process.getParcelableArrayListExtra("data");
        assertEquals("a.png", data.get(0).fileItem.title);
    }
}

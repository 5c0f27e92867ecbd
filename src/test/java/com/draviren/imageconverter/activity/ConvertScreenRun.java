/*
 * Before each test, real image files are encoded into a temporary folder, and the documents
 * provider is pointed at that folder, so Uris from document and tree resolve to those files. Every
 * screen a test opens goes through start, which records its controller in started. closeScreens
 * and recreate then find those screens through that list. open builds the same intent the main
 * screen sends and polls with waitFor until the screen has read its files. The static helpers
 * click through the list and conversion pages and wait for the preview after each step.
 */
package com.draviren.imageconverter.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.draviren.bmplib.BmpEncoder;
import com.draviren.bmplib.BmpEncoderParams;
import com.draviren.giflib.GifEncoder;
import com.draviren.giflib.GifEncoderParams;
import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.nblib.BufferBytes;
import com.draviren.nblib.NativeBuffer;
import com.google.android.material.slider.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.conversion.ConversionFragment;
import app.convert.CropData;
import app.conversion.FileListFragment;
import convert.LoadingState;
import adapter.FileListAdapter;

/**
 * What the convert and crop screen tests share: a folder of small files behind the documents
 * stand-in (a.png 30x20, b.jpg 20x30, c.webp 16x16, d.gif 8x8 with two frames, e.bmp 10x10, f.png
 * that is not an image, notes.txt, sub/g.png 12x12 and an empty folder), and the user's steps.
 */
public abstract class ConvertScreenRun {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; makeFiles fills it before
     * the test body runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used to build intents and passed to the encoders' encode calls.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order start created them; closeScreens tears down each one, and recreate
     * searches them by activity identity.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void makeFiles() throws Exception {
        File root = folder.getRoot();
        compress(new File(root, "a.png"), 30, 20, Color.RED, Bitmap.CompressFormat.PNG);
        compress(new File(root, "b.jpg"), 20, 30, Color.BLUE, Bitmap.CompressFormat.JPEG);
        compress(new File(root, "c.webp"), 16, 16, Color.GREEN, Bitmap.CompressFormat.WEBP);
        // Each encoder goes through create, encode, finishEncoding, then destroy, and its output
        // buffer is written to disk before destroy is called.
        GifEncoder gif = new GifEncoder(new GifEncoderParams(true));
        gif.create();
        // Two 8x8 frames, red then blue, so d.gif holds a two-frame sequence.
        gif.encodeSequence(app, new ImageSequence(new Frame[]{new Frame(image(8, 8, Color.RED), 100), new Frame(image(8, 8, Color.BLUE), 100)}));
        write(new File(root, "d.gif"), gif.finishEncoding());
        gif.destroy();
        BmpEncoder bmp = new BmpEncoder(new BmpEncoderParams());
        bmp.create();
        bmp.encodeImage(app, image(10, 10, Color.YELLOW));
        write(new File(root, "e.bmp"), bmp.finishEncoding());
        bmp.destroy();
        // Carries a .png name but holds text, so it cannot be decoded as an image.
        Files.write(new File(root, "f.png").toPath(), "not an image".getBytes());
        Files.write(new File(root, "notes.txt").toPath(), "text".getBytes());
        // newFolder creates root/sub; g.png sits one level down and is only reachable by walking
        // into sub.
        compress(new File(folder.newFolder("sub"), "g.png"), 12, 12, Color.CYAN, Bitmap.CompressFormat.PNG);
        folder.newFolder("empty");
        // The static root must be set before the provider is created, so the provider serves this
        // test's folder.
        ExternalStorageProvider.root = root;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
    }

    @After
    public void closeScreens() {
        // Each started screen is walked down through pause, stop and destroy, so nothing from one
        // test is still resumed in the next.
        for (ActivityController<?> controller : started)
            controller.pause().stop().destroy();
        started.clear();
        // The ads flag is static and shared by every test in the process, so it is reset here to
        // keep one test's setting from reaching the next.
        MainActivity.Companion.setAdsEnabled(false);
    }

    /** Recreates the screen as a configuration change does and returns the new instance. */
    <T extends android.app.Activity> T recreate(T activity) {
        // The match is by identity. recreate swaps the instance inside the same controller, so the
        // controller stays in started for later teardown. An activity not opened through start
        // throws.
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity)
                return (T) controller.recreate().get();
        }
        throw new IllegalArgumentException("not started here");
    }

    /**
     * The bitmap is filled with one colour and compressed at quality 90; PNG is lossless and
     * ignores the quality value.
     */
    static void compress(File file, int width, int height, int color, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }

    static Image image(int width, int height, int color) {
        // Four bytes per pixel in R, G, B, A order, as RGBA_8 expects; a 10x10 image needs 400
        // bytes.
        byte[] px = new byte[width * height * 4];
        for (int i = 0; i < px.length; i += 4) {
            px[i] = (byte) Color.red(color);
            px[i + 1] = (byte) Color.green(color);
            px[i + 2] = (byte) Color.blue(color);
            px[i + 3] = (byte) Color.alpha(color);
        }
        Image image = new Image().create(width, height, Image.BitmapFormat.RGBA_8);
        // The whole buffer is written as one block at offset 0,0, using the image's own width as
        // the row length.
        image.setPixels(px, Image.BitmapFormat.RGBA_8, width, height, 0, 0);
        return image;
    }

    static void write(File file, NativeBuffer buffer) throws IOException {
        Files.write(file.toPath(), BufferBytes.bytes(buffer));
    }

    /**
     * The document id is "primary:" followed by the path under the folder root, so
     * document("sub/g.png") names the nested file.
     */
    static Uri document(String path) {
        return DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path);
    }

    static Uri tree(String path) {
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path);
    }

    <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before the controller is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Starts the convert screen as the main screen does and waits until its files are read. */
    ConvertActivity open(int type, Uri data, Uri... files) {
        // The type extra and the data Uri carry the request; any individual file Uris travel as
        // ClipData items, the first creating the clip and the rest appended in order.
        Intent intent = new Intent(app, ConvertActivity.class).putExtra("type", type).setData(data);
        if (files.length > 0) {
            ClipData clip = ClipData.newRawUri("", files[0]);
            for (int i = 1; i < files.length; i++)
                clip.addItem(new ClipData.Item(files[i]));
            intent.setClipData(clip);
        }
        ConvertActivity activity = start(ConvertActivity.class, intent).get();
        // Loading counts as finished either when the screen rejected its input and is finishing,
        // or when its state reaches LOADED.
        waitFor(() -> activity.isFinishing() || activity.loadingState == LoadingState.LOADED);
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 seconds. Each pass runs the queued main-looper tasks and then sleeps
        // 5 ms, so background work can post its results.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end)
                fail("timed out");
            SystemClock.sleep(5);
        }
    }

    /**
     * Linear search over the loaded list by title; returns -1 when no entry matches.
     */
    static int indexOf(ConvertActivity activity, String title) {
        for (int i = 0; i < activity.fileList.size(); i++) {
            if (activity.fileList.get(i).title.equals(title))
                return i;
        }
        return -1;
    }

    static FileListAdapter.Holder row(ConvertActivity activity, int index) {
        // The file list page is looked up under fragment tag "f0"; the conversion page is under
        // "f1".
        FileListFragment list = (FileListFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        return (FileListAdapter.Holder) row(list.binding.list, index);
    }

    /** The row at index of a list laid out on a 480x1600 screen; null when it is not there. */
    static RecyclerView.ViewHolder row(RecyclerView view, int index) {
        // An unattached RecyclerView binds no rows until it is measured and laid out. Forcing an
        // exact 480x1600 size creates holders for the rows that fit, and rows below that height
        // stay unbound, so their lookup gives null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view.findViewHolderForAdapterPosition(index);
    }

    /** Taps the file's row, then the list's button to the conversion page, and waits for the preview. */
    static ConversionFragment select(ConvertActivity activity, String title) {
        // Clicking the row selects it. The action button then moves to the conversion page, and
        // idling lets the page switch run before "f1" is looked up.
        row(activity, indexOf(activity, title)).itemView.performClick();
        FileListFragment list = (FileListFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        list.binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConversionFragment page = (ConversionFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        waitForPreview(page);
        return page;
    }

    static void waitForPreview(ConversionFragment page) {
        // The preview is treated as ready once the image view has a drawable and btnBinding is
        // enabled again.
        waitFor(() -> page.binding.imgPreview.getDrawable() != null && page.binding.btnBinding.isEnabled());
    }

    /** The crop screen's answer to a request from the conversion page, as the system hands it back. */
    static void answerCrop(ConvertActivity activity, ConversionFragment page, CropData crop) {
        // The click makes the activity start the crop request. The shadow pops that intent and
        // delivers RESULT_OK with the CropData under "params", as the crop screen's answer would
        // arrive.
        page.binding.btnExtra.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("params", crop));
        waitForPreview(page);
    }

    /** Opens the dropdown and taps its item at position. */
    static void pick(ConversionFragment page, AutoCompleteTextView field, int position) {
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is held in a private field, so it is read by reflection in order to click an
        // item by position.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        popup.performItemClick(position);
        waitForPreview(page);
    }

    /** Taps the slider where its value is value. */
    static void slide(Slider slider, float value) {
        // value is placed as a fraction along the track from its left padding; with padding 24 and
        // track width 400, a value of 0.5 gives x = 224. y is the vertical middle of the view.
        float x = slider.getTrackSidePadding() + value * slider.getTrackWidth();
        float y = slider.getHeight() / 2f;
        // A down event and an up event at the same point, 50 ms apart, make a tap rather than a
        // drag.
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

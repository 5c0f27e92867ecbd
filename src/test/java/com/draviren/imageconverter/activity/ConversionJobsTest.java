/*
 * Runs whole conversions the way a user does. Input files are written under in/ of the temporary
 * folder and opened into the convert screen, and options are set on its conversion page. Pressing
 * Convert yields the intent for the process screen; process() then builds that screen and creates
 * and starts ConvertService by hand. waitStopped blocks until the service stops itself, after
 * which each test checks the toast, the foreground notification, the process rows and the files in
 * out/Image Converter X. decode reads each output back as width, height and frame count. The
 * fields service and process hold the most recently started service and process screen, for
 * waitStopped and the @After method.
 */
package com.draviren.imageconverter.activity;

import static com.draviren.nblib.BufferBytes.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.imageconverter.ConvertService;
import com.draviren.imageconverter.R;
import com.draviren.imagelib.Frame;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageEncoder;
import com.draviren.imagelib.convert.ImageFormat;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.imagelib.convert.ImageSequenceEncoder;
import com.draviren.giflib.GifEncoder;
import com.draviren.jpeglib.JpegEncoder;
import com.draviren.nblib.NativeBuffer;
import com.draviren.pnglib.PngEncoder;
import com.draviren.pnglib.PngEncoderParams;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.conversion.ConversionFragment;
import app.convert.ConversionData;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.ProcessData;
import app.imageconvert.task.FormatDetector;
import app.imageconvert.task.TranscodeFormat;
import app.imageconvert.task.Transcoder;

/**
 * The conversion as a user runs it: files opened into the convert screen, options set on its
 * conversion page, Convert pressed, then the process screen and ConvertService write the results
 * into "Image Converter X" of the output folder, served by the documents provider over a temp
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversionJobsTest extends ConvertScreenRun {
    /**
     * out is where results are expected: the Image Converter X subfolder of the folder that the
     * out_uri preference points to.
     */
    private File out;
    private ConvertService service;
    private ActivityController<ProcessActivity> process;

    @Before
    public void outputFolder() {
        new File(folder.getRoot(), "in").mkdir();
        new File(folder.getRoot(), "out").mkdir();
        out = new File(folder.getRoot(), "out/Image Converter X");
        // commit() writes synchronously, so the output folder is stored before any screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("out_uri", tree("out").toString()).commit();
    }

    @After
    public void stopService() {
        // The system destroys the service once it stopped itself
        if (service != null)
            service.onDestroy();
    }

    @Test
    public void convertsEachFileToItsFormat() throws Exception {
        // Two files named pic become JPEG beside an older pic.jpeg; each other format gets a file
        out.mkdir();
        // A one-byte pic.jpeg already holds the plain name, so the two JPEG results must count up
        // to "pic (1).jpeg" and "pic (2).jpeg".
        Files.write(new File(out, "pic.jpeg").toPath(), new byte[] {1});
        ImageFormat[] formats = ImageFormat.values();
        // There is one slot more than formats. Slots 0 and 1 hold pic.png and pic.jpg, and slot i
        // + 1 holds to_<format>.png for each i from 1. Format 0 gets no to_ file; the expected
        // names below show it is JPEG, the format pic.png takes.
        Uri[] uris = new Uri[formats.length + 1];
        uris[0] = put("pic.png", png());
        // pic.jpg is an 8x6 JPEG of the same red image, and it is never opened on the page.
        uris[1] = put("pic.jpg", encode(new JpegEncoder(), 8, 6));
        for (int i = 1; i < formats.length; i++)
            uris[i + 1] = put("to_" + formats[i] + ".png", png());
        ConvertActivity activity = open(1, null, uris);
        ConversionFragment page = null;
        for (int i = 1; i < formats.length; i++) {
            page = select(activity, "to_" + formats[i] + ".png");
            pick(page, formats[i]);
            // The crop's first argument, i + 1, is this file's index in the list. Edges 1,1,7,5
            // give 6x4, and a width of 3 with the ratio kept gives 3x2, the size checked at the
            // end.
            if (formats[i] == ImageFormat.WEBP) {
                // Cropped on the crop screen to 6x4, then 3 wide with the ratio kept
                answerCrop(activity, page, new CropData(i + 1, 1, 1, 7, 5, false, false, 0, 0f, false, false, false));
                page.binding.editTextWidth.setText("3");
            }
            // A width of 4 from an 8x6 source gives 4x3 with the ratio kept.
            if (formats[i] == ImageFormat.AVIF)
                page.binding.editTextWidth.setText("4");
        }
        // The first file is set last; the second, never opened on the page, takes its settings
        page = select(activity, "pic.png");
        pick(page, ImageFormat.JPEG);
        ProcessActivity screen = convert(page);
        // The process screen is resumed and made visible, then the test waits for the service to
        // stop itself.
        waitStopped();

        assertEquals("Conversion completed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The count of 9 is pic.png, pic.jpg and seven to_ files.
        assertEquals("9 of 9 completed", notification.extras.getString(Notification.EXTRA_TEXT));
        RecyclerView rows = screen.getBinding().list;
        for (int i = 0; i < uris.length; i++)
            assertEquals(100, ((ProgressBar) row(rows, i).itemView.findViewById(R.id.progress)).getProgress());
        String[] names = out.list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"pic (1).jpeg", "pic (2).jpeg", "pic.jpeg", "to_AVIF.avif", "to_BMP.bmp",
                "to_GIF.gif", "to_HEIF.heif", "to_JXL.jxl", "to_PNG.png", "to_WEBP.webp"}, names);
        // decode returns {width, height, frame count}; every output not scaled or cropped keeps
        // 8x6 and one frame.
        assertArrayEquals(new int[] {8, 6, 1}, decode(read("pic (1).jpeg")));
        assertArrayEquals(new int[] {8, 6, 1}, decode(read("pic (2).jpeg")));
        for (String name : new String[] {"to_BMP.bmp", "to_GIF.gif", "to_HEIF.heif", "to_JXL.jxl", "to_PNG.png"})
            assertArrayEquals(name, new int[] {8, 6, 1}, decode(read(name)));
        assertArrayEquals(new int[] {4, 3, 1}, decode(read("to_AVIF.avif")));
        assertArrayEquals(new int[] {3, 2, 1}, decode(read("to_WEBP.webp")));
    }

    @Test
    public void convertsAnimationToAnimationAndToFrames() throws Exception {
        // An older 0.png in the output folder does not rename the frames inside their own folder
        out.mkdir();
        Files.write(new File(out, "0.png").toPath(), new byte[] {1});
        // Two identical three-frame 6x4 GIFs: anim.gif is kept as an animated WEBP, while
        // frames.gif is split into PNGs inside a folder named after the file without its
        // extension.
        ConvertActivity activity = open(1, null, put("anim.gif", animation(6, 4, 3)), put("frames.gif", animation(6, 4, 3)));
        ConversionFragment page = select(activity, "anim.gif");
        pick(page, ImageFormat.WEBP);
        // The frame-sequence box chooses between the two: unticked keeps the animation, ticked
        // writes one file per frame.
        page.binding.checkboxAnimFrameSeq.setChecked(false);
        page = select(activity, "frames.gif");
        pick(page, ImageFormat.PNG);
        page.binding.checkboxAnimFrameSeq.setChecked(true);
        convert(page);
        waitStopped();

        assertEquals("Conversion completed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[] {6, 4, 3}, decode(read("anim.webp")));
        String[] frames = new File(out, "frames").list();
        Arrays.sort(frames);
        // Frame files are numbered from 0 in frame order.
        assertArrayEquals(new String[] {"0.png", "1.png", "2.png"}, frames);
        for (String frame : frames)
            assertArrayEquals(new int[] {6, 4, 1}, decode(read("frames/" + frame)));
    }

    @Test
    public void countsEachFailedFileOnceAndConvertsTheOthers() throws Exception {
        // The same PNG bytes back three files, while text.png holds plain text.
        byte[] png = png();
        ConvertActivity activity = open(1, null, put("good.png", png), put("text.png", "not an image".getBytes()),
                put("broken.png", png), put("gone.png", png));
        ConversionFragment page = select(activity, "good.png");
        // After the screen read them, one file loses its image data and one is deleted
        Files.write(new File(folder.getRoot(), "in/broken.png").toPath(), Arrays.copyOf(png, 40));
        new File(folder.getRoot(), "in/gone.png").delete();
        ProcessActivity screen = convert(page);
        waitStopped();

        // text.png, broken.png and gone.png fail, yet the notification counts all four as
        // completed: a failed file still counts as processed.
        assertEquals("Conversion failed for 3 files", ShadowToast.getTextOfLatestToast());
        assertEquals("4 of 4 completed", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        // Only good.png produced output, and no format was picked for it, so it came out as JPEG.
        assertArrayEquals(new String[] {"good.jpeg"}, out.list());
        RecyclerView rows = screen.getBinding().list;
        // Rows follow the order the files were opened in, so row 0 is good.png with its error
        // hidden, and rows 1 to 3 show a non-empty error.
        assertEquals(View.GONE, row(rows, 0).itemView.findViewById(R.id.text_error).getVisibility());
        for (int i = 1; i < 4; i++) {
            TextView error = row(rows, i).itemView.findViewById(R.id.text_error);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertFalse(error.getText().toString().isEmpty());
        }
        // The cancel button now closes the screen
        assertFalse(screen.isFinishing());
        // After a finished run with failures the screen stays open until this button is pressed.
        screen.getBinding().actionButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelStopsAfterTheCurrentFile() throws Exception {
        // Cancelling during the run leaves only a.jpeg, so the file being converted completes and
        // the later ones are never started.
        ConvertActivity activity = open(1, null, put("a.png", png()), put("b.png", png()), put("c.png", png()));
        convert(select(activity, "a.png"));
        // Cancelled on the process screen that a tap on the notification opens
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The field process is replaced, so waitStopped resumes this second screen and not the
        // first one.
        process = Robolectric.buildActivity(ProcessActivity.class, tap).create().start();
        // The click only reaches the running conversion after this screen's connection has
        // delivered its conversionJob.
        connect(process.get());
        process.get().getBinding().actionButton.performClick();
        waitStopped();

        assertEquals("Conversion cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(process.get().isFinishing());
        assertArrayEquals(new String[] {"a.jpeg"}, out.list());
    }

    @Test
    public void withoutOutputFolderTheServiceStops() throws Exception {
        // Removing out_uri leaves the service with no destination.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("out_uri").commit();
        Uri uri = put("a.png", png());
        ArrayList<ProcessData> data = new ArrayList<>();
        // A one-file ProcessData list is built by hand for a.png, asking for JPEG, and passed
        // under the "data" extra that the convert screen otherwise fills.
        data.add(new ProcessData(new FileItem(uri, "a.png", 100, 8, 6, (byte) 8, ColorSpace.COLOR_ALPHA, null,
                TranscodeFormat.PNG, 1, null), null, new ConversionData(0, 8, 6, ImageFormat.JPEG, BitDepth.BIT_8,
                ColorSpace.COLOR, 0.9f, false, false, false), 0));
        // process() creates the screen and runs the service's start command with this intent.
        process(new Intent(app, ProcessActivity.class).putExtra("data", data));

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("Unknown error (11)", ShadowToast.getTextOfLatestToast());
        // The output folder is never created.
        assertFalse(out.exists());

        // Restarted by the system without its intent, after its process was killed, it stops too
        ConvertService restarted = Robolectric.buildService(ConvertService.class).create().get();
        // Start id 2 follows the first start's id of 1.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        restarted.onDestroy();
    }

    // Helpers

    private byte[] read(String name) throws Exception {
        // Names may include a subfolder, as with frames/0.png.
        return Files.readAllBytes(new File(out, name).toPath());
    }

    private Uri put(String name, byte[] bytes) throws Exception {
        // The file is written under in/ and returned as a document URI through
        // ConvertScreenRun.document.
        Files.write(new File(folder.getRoot(), "in/" + name).toPath(), bytes);
        return document("in/" + name);
    }

    private byte[] png() throws Exception {
        // The PNG is an 8x6 red image.
        return encode(new PngEncoder(new PngEncoderParams(false)), 8, 6);
    }

    private byte[] encode(ImageEncoder encoder, int width, int height) throws Exception {
        encoder.create();
        encoder.encodeImage(app, image(width, height, Color.RED));
        return bytes(encoder.finishEncoding());
    }

    private byte[] animation(int width, int height, int frames) throws Exception {
        Frame[] sequence = new Frame[frames];
        for (int i = 0; i < frames; i++)
            sequence[i] = new Frame(image(width, height, Color.rgb(i * 60, 0, 255)), 100);
        ImageSequenceEncoder encoder = new GifEncoder();
        encoder.create();
        encoder.encodeSequence(app, new ImageSequence(sequence));
        return bytes(encoder.finishEncoding());
    }

    /** Width, height and frame count of an encoded file, read back through the app's decoders. */
    private static int[] decode(byte[] file) throws Exception {
        Transcoder transcoder = new Transcoder(9);
        try {
            // The decoder is chosen from the format detected in the file's leading bytes, as the
            // app itself does.
            transcoder.openDecoder(FormatDetector.detect(file));
            // The whole file is copied into a native buffer of exactly its length, starting at
            // offset 0.
            NativeBuffer buffer = new NativeBuffer();
            buffer.allocate(file.length);
            buffer.write(file, 0, file.length, 0);
            transcoder.decoder.setImage(buffer);
            transcoder.decoder.decodeHeader();
            // An animated sequence reports its first frame's size and its frame count; everything
            // else reports one frame.
            if (transcoder.decoder instanceof ImageSequenceDecoder && ((ImageSequenceDecoder) transcoder.decoder).isAnimated()) {
                ImageSequence sequence = ((ImageSequenceDecoder) transcoder.decoder).decodeSequence();
                Image first = sequence.getFrames()[0].getImage();
                return new int[] {first.getWidth(), first.getHeight(), sequence.getFramesCount()};
            }
            Image image = transcoder.decoder.decodeImage();
            return new int[] {image.getWidth(), image.getHeight(), 1};
        } finally {
            // close runs in finally, so the transcoder is released even when detection or decoding
            // throws.
            transcoder.close();
        }
    }

    /** Picks the format in the conversion page's dropdown. */
    private static void pick(ConversionFragment page, ImageFormat format) {
        // Every label in the adapter is compared with the format's name. On a match the text is
        // set without filtering the list, and the item-click listener is called with that
        // position, as a tap would call it.
        ListAdapter labels = page.binding.editTextFormat.getAdapter();
        for (int i = 0; i < labels.getCount(); i++) {
            if (labels.getItem(i).equals(format.toString())) {
                page.binding.editTextFormat.setText(format.toString(), false);
                page.binding.editTextFormat.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        // If no label matched, the listener never ran and the format in params is unchanged, so
        // this check fails.
        assertEquals(format, page.params.destinationFormat);
    }

    /** Presses Convert on the conversion page and starts the process screen it asks for. */
    private ProcessActivity convert(ConversionFragment page) {
        // The click only records a start of the process screen; getNextStartedActivity hands back
        // that intent and consumes it.
        page.binding.btnConvert.performClick();
        return process(shadowOf(page.requireActivity()).getNextStartedActivity());
    }

    /**
     * The process screen; the service is started as the system would: created, its start command
     * run, then the screen's connection delivered.
     */
    private ProcessActivity process(Intent intent) {
        // The screen is only created here; it is started after the service and its binder are in
        // place.
        process = Robolectric.buildActivity(ProcessActivity.class, intent).create();
        service = Robolectric.buildService(ConvertService.class).get();
        // Any bind to ConvertService now receives this service's own binder, so the screen
        // connects to the instance the test drives.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConvertService.class), service.onBind(null));
        process.start();
        // The start request the screen made is taken from its shadow and then delivered by hand.
        Intent start = shadowOf(process.get()).getNextStartedService();
        // onCreate runs before onStartCommand, with start id 1, the same order the system uses.
        service.onCreate();
        service.onStartCommand(start, 0, 1);
        connect(process.get());
        return process.get();
    }

    /** Runs the main thread's tasks one by one until the screen's connection is delivered. */
    private static void connect(ProcessActivity screen) {
        // At most 1000 tasks are run, stopping as soon as conversionJob is set; the loop does not
        // fail if it is never set.
        for (int i = 0; i < 1000 && screen.conversionJob == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private void waitStopped() throws InterruptedException {
        // The screen is resumed and visible while the service finishes.
        process.resume().visible();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Draining the main looper afterwards lets the toast and the finishing of the screen
        // posted by the stop run before the assertions.
        ShadowLooper.idleMainLooper();
    }
}

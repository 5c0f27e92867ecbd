/*
 * Launches whichever activity the package manager reports as the launcher and drains the main
 * looper for a while. It then collects the non-empty texts of the shown views, first from the
 * activity window and then from a dialog if one is showing. Both lists are printed, the screen is
 * rendered to a PNG, and the test asserts the menu labels, the version line, the exact texts of
 * the output-folder dialog and a single observer on the process lifecycle. collectTexts walks the
 * view tree depth first, and writeScreen draws the activity window with any showing dialog centred
 * over it.
 */
package com.draviren.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a launcher would: the manifest's launcher activity in Robolectric with the
 * stand-ins. Prints the texts of the visible views and writes a PNG of the screen to the path it
 * prints (-Dscreen.png=/path/to/file.png, by default screen.png in the build folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {
    @Test
    public void startsToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent's component, so the test follows the
        // launcher activity the manifest declares. setup() drives that activity through create,
        // start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Lets the billing and ads stand-ins answer, as they do on their own threads
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling the main looper, each followed by a 25 ms sleep, give work
            // posted from other threads about half a second to reach the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // This is null when no dialog was ever created, so both uses below check for null and for
        // isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + texts);
        List<String> dialogTexts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
        }
        // The output path is taken in this order: the screen.png property; else the build.dir
        // property plus /screen.png; else the basedir property (default ".") plus
        // /target/screen.png. With none of them set the path is ./target/screen.png.
        File png = new File(System.getProperty("screen.png", System.getProperty("build.dir", System.getProperty("basedir", ".") + "/target") + "/screen.png"));
        writeScreen(activity, dialog, png);
        System.out.println("Screen image: " + png.getAbsolutePath());

        // Each label is looked up in the app's string resources, so the check holds in whatever
        // locale the resources resolve to.
        for (int id : new int[]{R.string.open_file, R.string.open_files, R.string.open_folder, R.string.open_folder_recursively, R.string.settings})
            assertTrue(texts.contains(app.getString(id)));
        assertTrue(texts.contains(app.getString(R.string.format_version, "1.0")));
        // The dialog must show exactly these three texts, in the depth-first order collectTexts
        // visits them, with no others.
        assertEquals(List.of(app.getString(R.string.out_folder_sel), app.getString(R.string.out_folder_sel_msg), app.getString(R.string.ok)), dialogTexts);
        // Exactly one observer must be registered on the process-wide lifecycle once startup has
        // settled.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown())
            return;
        // Empty TextViews are left out, so blank entries never reach the lists compared above.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Children are visited in index order, which fixes the order of the texts in the list.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    // The activity's window, and a shown dialog dimmed over it in the middle
    private static void writeScreen(Activity activity, Dialog dialog, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the activity's decor view, and the dialog is later
        // drawn into the same bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // A black layer with alpha 128 is drawn over the whole activity before the dialog,
            // which darkens the background.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // The offset centres the dialog: a 1080x1920 screen with an 800x400 dialog translates
            // by 140 and 760.
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // getAbsoluteFile ensures that a bare relative name such as screen.png still has a parent
        // folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

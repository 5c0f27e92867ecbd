/*
 * Each test starts MainActivity through start and clicks a control. answerPicker then pops the
 * intent the screen started and hands back a result, as the system would, so the test can check
 * both the request and what the screen did with the answer. Picker results pass through granted so
 * the screen can keep persistable access. setUp points the documents provider at a folder holding
 * Pictures (two files and a trip subfolder) and an empty Out. BillingHelper.paid is a static
 * purchase switch that tearDown resets.
 */
package com.draviren.imageconverter.activity;

import static com.draviren.imageconverter.activity.ConvertScreenRun.document;
import static com.draviren.imageconverter.activity.ConvertScreenRun.tree;
import static com.draviren.imageconverter.activity.ConvertScreenRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.externalstorage.ExternalStorageProvider;
import com.draviren.imageconverter.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.databinding.ActivitySettingsBinding;
import billing.BillingHelper;
import databinding.ActivityMainBinding;

/**
 * The jobs of the main and settings screens, run as a user would; the document picker answers
 * with Uris of the documents stand-in over a folder of real files.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * A fresh folder for each test, used as the documents provider's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File pictures = folder.newFolder("Pictures");
        // The files hold a single byte each; these tests only pass their Uris to the next screen
        // and never decode them.
        Files.write(new File(pictures, "a.png").toPath(), new byte[]{1});
        Files.write(new File(pictures, "b.png").toPath(), new byte[]{2});
        folder.newFolder("Pictures", "trip");
        folder.newFolder("Out");
        // The root is assigned before the provider is created, so tree("Out") and
        // document("Pictures/a.png") resolve inside this folder.
        ExternalStorageProvider.root = folder.getRoot();
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
    }

    @After
    public void tearDown() {
        // paid is static, and a test that sets it would otherwise leave later tests seeing a
        // purchase.
        BillingHelper.paid = false;
    }

    @Test
    public void outputFolderIsAskedForUntilGrantedAndThenStored() {
        MainActivity main = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A cancelled picker returns no data, which the screen must answer with the grant-failed
        // toast.
        Intent request = answerPicker(main, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        assertEquals(app.getString(R.string.msg_grant_access_failed), ShadowToast.getTextOfLatestToast());

        Uri out = tree("Out");
        request = answerPicker(main, Activity.RESULT_OK, granted(new Intent().setData(out)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        assertEquals(out.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("out_uri", null));
        // The permission is only persisted because granted adds the persistable flag to the
        // result.
        assertEquals(out, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // Shown dialogs accumulate within the test, so a count still at 1 means the second start
        // showed none.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void openJobsStartConversionWithTheirTypeAndUris() {
        MainActivity main = start();
        ActivityMainBinding binding = main.getBinding();
        Uri a = document("Pictures/a.png");
        Uri b = document("Pictures/b.png");
        Uri pictures = tree("Pictures");

        binding.btnOpenFile.performClick();
        Intent request = answerPicker(main, Activity.RESULT_OK, granted(new Intent().setData(a)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        Intent convert = nextConversion(main, 0);
        assertEquals(a, convert.getData());

        binding.btnOpenFiles.performClick();
        // A multiple pick comes back as ClipData with no data Uri; the convert intent must pass
        // the clip on with b still at index 1.
        ClipData clip = ClipData.newRawUri(null, a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        request = answerPicker(main, Activity.RESULT_OK, granted(picked));
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        convert = nextConversion(main, 1);
        assertEquals(b, convert.getClipData().getItemAt(1).getUri());

        binding.btnOpenFolder.performClick();
        request = answerPicker(main, Activity.RESULT_OK, granted(new Intent().setData(pictures)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        assertEquals(pictures, nextConversion(main, 2).getData());

        // The recursive job uses the same tree Uri as the plain folder job and differs only in
        // type 3.
        binding.btnOpenFolderRecursively.performClick();
        answerPicker(main, Activity.RESULT_OK, granted(new Intent().setData(pictures)));
        assertEquals(pictures, nextConversion(main, 3).getData());

        // No picker app on the device
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves fails, and the
        // screen must catch that and show the toast instead.
        binding.btnOpenFile.performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next check need a fresh toast, since the expected text is the
        // same as the previous one.
        ShadowToast.reset();
        binding.btnOpenFolder.performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowAndChangeTheOutputFolderAndOptions() {
        MainActivity main = start();
        main.getBinding().btnOpenSettings.performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        // The settings screen is built from the exact intent the main screen started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        ActivitySettingsBinding binding = settings.binding;
        assertEquals(app.getString(R.string.error), binding.outPathText.getText().toString());
        assertEquals(app.getString(R.string.copyright, 2023), binding.copyrightText.getText().toString());
        assertEquals(app.getText(R.string.privacy_policy).toString(), binding.privacyPolicyText.getText().toString());
        assertTrue(binding.privacyPolicyText.getMovementMethod() instanceof LinkMovementMethod);

        // The row opens a confirmation dialog, and its positive button starts the tree picker
        // answered below.
        binding.pathItem.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Uri out = tree("Out");
        answerPicker(settings, Activity.RESULT_OK, granted(new Intent().setData(out)));
        assertEquals(out.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("out_uri", null));
        // The path text is updated after the folder is stored, so it is polled rather than read at
        // once.
        waitFor(() -> binding.outPathText.getText().toString().equals("primary:Out/Image Converter X"));

        // use_last_params is on by default; one click turns it off and writes false to
        // preferences.
        assertTrue(binding.useLastParamsSwitch.isChecked());
        binding.useLastParamsItem.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("use_last_params", true));

        // Rating opens a market: Uri with ACTION_VIEW.
        binding.rateAppItem.performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
        binding.feedbackItem.performClick();
        // Feedback starts a chooser, and the actual mail intent is the chooser's EXTRA_INTENT.
        // That intent is a mailto SENDTO whose text includes the app version.
        Intent feedback = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));

        // Nothing on the device handles them
        shadowOf(app).checkActivities(true);
        // With checkActivities on, both actions must fall back to the not-found toast rather than
        // fail.
        binding.rateAppItem.performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        binding.feedbackItem.performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyProEndsWithoutPurchaseUntilPaid() {
        MainActivity main = start();
        ActivityMainBinding binding = main.getBinding();
        // The ad loads asynchronously. Waiting for a NativeAdView with its headline bound shows
        // that the ad layout was inflated and filled.
        waitFor(() -> binding.cardAds.getChildCount() > 0 && ((NativeAdView) binding.cardAds.getChildAt(0)).getHeadlineView() != null);
        NativeAdView adView = (NativeAdView) binding.cardAds.getChildAt(0);
        assertEquals(adView.findViewById(R.id.ad_headline), adView.getHeadlineView());
        assertTrue(MainActivity.Companion.getAdsEnabled());
        assertEquals(View.VISIBLE, binding.btnBuyPro.getVisibility());
        // The screen holds a pending entry under "remove_ads" while the purchase is not yet made.
        assertTrue(main.pendingValues.containsKey("remove_ads"));

        binding.btnBuyPro.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(MainActivity.Companion.getAdsEnabled());
        assertEquals(View.VISIBLE, binding.cardAds.getVisibility());

        // Bought in this session: the purchase update takes the ads and the button away
        BillingHelper.paid = true;
        binding.btnBuyPro.performClick();
        waitFor(() -> binding.cardAds.getVisibility() == View.GONE);
        assertFalse(MainActivity.Companion.getAdsEnabled());
        assertEquals(View.GONE, binding.btnBuyPro.getVisibility());
    }

    @Test
    public void paidTurnsAdsOff() {
        BillingHelper.paid = true;
        MainActivity main = start();
        ActivityMainBinding binding = main.getBinding();
        waitFor(() -> binding.cardAds.getVisibility() == View.GONE);
        assertFalse(MainActivity.Companion.getAdsEnabled());
        assertEquals(View.GONE, binding.btnBuyPro.getVisibility());
    }

    /**
     * Idling after setup runs work the screen posted while starting, such as the output-folder
     * dialog.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    // Answers the picker that the activity started last, as the system does, and returns its request
    private static Intent answerPicker(Activity activity, int resultCode, Intent result) {
        // Idling first makes sure any start queued on the main thread, for example from a dialog
        // button, has happened before the started intent is popped. receiveResult then delivers
        // the answer to that request, and the second idle runs whatever the result handler posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private static Intent nextConversion(Activity activity, int type) {
        // Pops the oldest started intent not yet taken and checks that it targets ConvertActivity
        // with the expected type. The default of -1 makes a missing extra fail.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        return intent;
    }

    private static Intent granted(Intent result) {
        // Read, write and persistable grants, as a document picker result carries them; without
        // the persistable flag, taking a persisted permission would not be allowed.
        return result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }
}

/*
 * Settings screen. onCreate finds the required views of activity_settings, builds
 * ActivitySettingsBinding from them, loads the default SharedPreferences into prefs and shows the
 * layout. It fills the views through updateViews and only then attaches click and checked-change
 * listeners to the rows and the switch. updateViews reads the output folder from
 * StorageSettings.getOutputUri and the use_last_params flag from prefs, so it needs prefs and
 * binding set first and can be called again to refresh the texts. A folder-picker result launcher
 * is registered when the activity object is built, and FolderPickerResultHandler handles its
 * result.
 */
package com.draviren.imageconverter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.StorageSettings;
import android.preference.PreferenceManager;
import databinding.ViewBindings;

import androidx.activity.result.contract.ActivityResultContracts;

import app.callbacks.CheckedChangeRelay;
import app.callbacks.SettingsItemClickListener;

import com.draviren.imageconverter.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.ActivitySettingsBinding;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import result.FolderPickerResultHandler;

public final class SettingsActivity extends AppCompatActivity {

    /**
     * Set in onCreate before updateViews runs; updateViews throws
     * UninitializedPropertyAccessException naming prefs if it is still null.
     */
    public SharedPreferences prefs;

    /**
     * Assigned only when every looked-up view is found; otherwise onCreate throws before assigning
     * it.
     */
    public ActivitySettingsBinding binding;

    /**
     * AndroidX requires result launchers to be registered before the activity is started; a field
     * initializer runs during construction, well before that.
     */
    public final ActivityResultLauncher<Intent> folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FolderPickerResultHandler(1, this));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        // i holds the id of the view being looked up. When a lookup returns null, the code falls
        // out of the nested ifs and the message names that view: if switch_useLastParams is
        // absent, i equals R.id.switch_useLastParams.
        int i = R.id.application_feedback;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.application_feedback);
        if (linearLayout != null) {
            i = R.id.application_rateApp;
            LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.application_rateApp);
            if (linearLayout1 != null) {
                i = R.id.interface_useLastParams;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.interface_useLastParams);
                if (constraintLayout != null) {
                    i = R.id.s_about_copyright;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.s_about_copyright);
                    if (textView != null) {
                        i = R.id.s_about_privacy_policy;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.s_about_privacy_policy);
                        if (textView2 != null) {
                            i = R.id.settings_path;
                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.settings_path);
                            if (linearLayout2 != null) {
                                // The root is cast rather than looked up, so a layout whose root
                                // is not a FrameLayout fails here with ClassCastException.
                                FrameLayout frameLayout = (FrameLayout) inflate;
                                i = R.id.switch_useLastParams;
                                SwitchMaterial switchMaterial = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.switch_useLastParams);
                                if (switchMaterial != null) {
                                    i = R.id.text_feedback;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_feedback);
                                    if (textView3 != null) {
                                        i = R.id.text_outPathSubTitle;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_outPathSubTitle);
                                        if (textView4 != null) {
                                            i = R.id.text_outPathTitle;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_outPathTitle);
                                            if (textView5 != null) {
                                                i = R.id.text_rate;
                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_rate);
                                                if (textView6 != null) {
                                                    i = R.id.text_useLastParams;
                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_useLastParams);
                                                    if (textView7 != null) {
                                                        // frameLayout is passed both as the root and again
                                                        // as the eighth argument.
                                                        binding = new ActivitySettingsBinding(
                                                            frameLayout, linearLayout, linearLayout1, constraintLayout,
                                                            textView, textView2, linearLayout2, frameLayout,
                                                            switchMaterial, textView3, textView4, textView5,
                                                            textView6, textView7
                                                        );

                                                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                                        // Throws NullPointerException, with that expression
                                                        // text in its message, if the preferences object is
                                                        // null, so prefs is never assigned null here.
                                                        Intrinsics.checkNotNullExpressionValue(
                                                            defaultSharedPreferences,
                                                            "getDefaultSharedPreferences(this)"
                                                        );
                                                        prefs = defaultSharedPreferences;

                                                        // binding was assigned a few lines up, so this check
                                                        // passes on this path.
                                                        ActivitySettingsBinding currentBinding = binding;
                                                        if (currentBinding == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        setContentView((FrameLayout) currentBinding.root);
                                                        setTitle(R.string.settings);

                                                        // Runs before the listeners below are attached, so
                                                        // setChecked inside updateViews does not reach
                                                        // CheckedChangeRelay during creation.
                                                        updateViews();

                                                        ((LinearLayout) binding.pathItem).setOnClickListener(new SettingsItemClickListener(this, 0));
                                                        ((ConstraintLayout) binding.useLastParamsItem).setOnClickListener(new SettingsItemClickListener(this, 1));
                                                        ((SwitchMaterial) binding.useLastParamsSwitch).setOnCheckedChangeListener(new CheckedChangeRelay(this, 0));
                                                        ((LinearLayout) binding.rateAppItem).setOnClickListener(new SettingsItemClickListener(this, 2));
                                                        ((LinearLayout) binding.feedbackItem).setOnClickListener(new SettingsItemClickListener(this, 3));
                                                        ((TextView) binding.privacyPolicyText).setMovementMethod(LinkMovementMethod.getInstance());
                                                        // Only this return avoids the exception below; any
                                                        // missing view leads past it.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id left in i into its resource name for the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void updateViews() {
        Uri uri = StorageSettings.getOutputUri(this);
        String str = null;
        // A null URI leaves str null, and the error string is shown instead.
        if (uri != null) {
            // substringAfterLast(path, "/", path) keeps the text after the last slash, or the
            // whole path when it has none: "/a/b" gives "b/Image Converter X", and "b" gives the
            // same.
            String path = uri.getPath();
            // Throws if the URI has no path, as getPath returns null for opaque URIs.
            Intrinsics.checkNotNull(path);
            // The fixed folder name "/Image Converter X" is appended to the last segment of
            // the URI path.
            str = StringsKt.substringAfterLast(path, "/", path).concat("/Image Converter X");
        }
        if (str == null) {
            str = getString(R.string.error);
        }
        ((TextView) binding.outPathText).setText(str);

        // SwitchMaterial extends SwitchCompat, so it can be held as one.
        SwitchCompat switchCompat = (SwitchMaterial) binding.useLastParamsSwitch;
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            // A missing key reads as true, so the switch starts checked until use_last_params is
            // stored as false.
            switchCompat.setChecked(prefs.getBoolean("use_last_params", true));
            ((TextView) binding.copyrightText).setText(getString(R.string.copyright, 2023));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }
}

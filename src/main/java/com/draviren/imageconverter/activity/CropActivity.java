/*
 * Runs the crop screen for one image. onCreate binds each view by id and reads the image, its
 * FileItem size and any CropData from the intent or the saved state. It then fills the four
 * padding fields, registers listeners and starts a background worker before posting the first UI
 * task. CropData is the shared state, and most listener and task classes are given the activity
 * itself, so they reach that state through its public fields. Padding is shown in pixels or in
 * percent of the rotation-adjusted size. Selection rectangles from the crop view are turned back
 * into pixels of editedImage, and updatePreview disables the inputs before queuing a
 * CropPreviewTask on the worker.
 */
package com.draviren.imageconverter.activity;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.TypedExtras;
import androidx.core.content.ContextCompat;
import databinding.ViewBindings;


import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Ref;

import com.draviren.imageconverter.R;
import com.draviren.imagecropviewlib.ImageCropView;
import com.draviren.imagelib.Image;
import cropview.CropIcons;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.callbacks.CropButtonClickListener;
import app.callbacks.CropFocusListener;
import app.callbacks.CropInputWatcher;
import app.callbacks.CropOptionToggleListener;
import app.callbacks.CropPreviewTask;
import app.callbacks.CropUiTask;
import app.callbacks.SliderChangeListener;
import app.callbacks.SliderListener;
import app.callbacks.TextSnapshotWatcher;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.ActivityCropBinding;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.drawable.DrawableCompat;

import app.state.CropTypeMapper;

import app.convert.CropData;
import app.convert.FileItem;
import app.convert.LimitChecker;

import app.imageconvert.task.BackgroundWorker;
import app.imageconvert.task.ImageUtils;
import app.imageconvert.task.TranscoderPool;

import app.crop.AspectRatio;

/**
 * Lifecycle and threading rules: most methods here touch views and must run on the main thread,
 * while preview work is submitted to the worker. editedImage and cropData are expected to be
 * non-null once the first preview exists, and many helpers stop with a NullPointerException from
 * Intrinsics.checkNotNull if they are not.
 */
public final class CropActivity extends AppCompatActivity {
    // Read by the listeners of this screen; the value itself is not used
    public int imageId = -1;
    /**
     * Working copy shown in the preview. It is restored from the "preview" bundle entry after a
     * configuration change and destroyed by onDestroy on a real finish or by showError when the
     * failure is not final.
     */
    public Image editedImage;
    /**
     * Image passed in the intent under "image" (or through TypedExtras on API 33 and later); it is
     * read again on every onCreate, restored or not.
     */
    public Image image;
    /**
     * Holds every view found in onCreate; it stays null if any required view is missing, and
     * getBinding then throws.
     */
    public ActivityCropBinding binding;
    // 1 = pixels, 2 = percent
    public int unit = 1;
    /**
     * Current crop settings: four padding values in pixels, flips, rotation, background removal
     * and its strength, and the two "following" options. It comes from the intent, from the saved
     * state or from defaults built in onCreate.
     */
    public CropData cropData;
    public int viewWidth;
    public int viewHeight;
    /**
     * Background thread whose handler must be non-null before tasks are submitted; onCreate waits
     * for that, and onDestroy interrupts it.
     */
    public final BackgroundWorker worker = new BackgroundWorker(11);
    /**
     * Source of the image's width and height used by getDisplayWidth and getDisplayHeight; those
     * methods throw UninitializedPropertyAccessException while it is null.
     */
    public FileItem header;
    public LimitChecker limits;
    public TranscoderPool transcoder;

    /**
     * Guarded accessor for binding: before onCreate has built it, or when a view was missing,
     * Intrinsics.throwUninitializedPropertyAccessException raises
     * UninitializedPropertyAccessException naming "binding".
     */
    public final ActivityCropBinding getBinding() {
        ActivityCropBinding cropBinding = this.binding;
        if (cropBinding != null) {
            return cropBinding;
        }
        // That call never returns normally, so the following throw is never reached; it only gives
        // the method a terminating statement.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * The whole setup is wrapped in a try that catches every Throwable and hands it to rethrow.
     * This lets checked exceptions such as the InterruptedException from Thread.sleep below leave
     * an override that cannot declare them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Inflated with no parent and not attached, so the root becomes a detached FrameLayout
            // that setContentView installs once every child has been found.
            View inflate = getLayoutInflater().inflate(R.layout.activity_crop, null, false);
            int missingId = R.id.btn_apply;
            MaterialButton btn_apply = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.btn_apply);
            if (btn_apply != null) {
                missingId = R.id.btn_flip_horizontally;
                ImageButton btn_flip_horizontally = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_flip_horizontally);
                if (btn_flip_horizontally != null) {
                    missingId = R.id.btn_flip_vertically;
                    ImageButton btn_flip_vertically = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_flip_vertically);
                    if (btn_flip_vertically != null) {
                        missingId = R.id.btn_percent;
                        ImageButton btn_percent = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_percent);
                        if (btn_percent != null) {
                            missingId = R.id.btn_pixel;
                            ImageButton btn_pixel = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_pixel);
                            if (btn_pixel != null) {
                                missingId = R.id.btn_ratio_1_1;
                                ImageButton btn_ratio_1_1 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_1_1);
                                if (btn_ratio_1_1 != null) {
                                    missingId = R.id.btn_ratio_1_2;
                                    ImageButton btn_ratio_1_2 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_1_2);
                                    if (btn_ratio_1_2 != null) {
                                        missingId = R.id.btn_ratio_16_9;
                                        ImageButton btn_ratio_16_9 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_16_9);
                                        if (btn_ratio_16_9 != null) {
                                            missingId = R.id.btn_ratio_2_1;
                                            ImageButton btn_ratio_2_1 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_2_1);
                                            if (btn_ratio_2_1 != null) {
                                                missingId = R.id.btn_ratio_3_4;
                                                ImageButton btn_ratio_3_4 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_3_4);
                                                if (btn_ratio_3_4 != null) {
                                                    missingId = R.id.btn_ratio_4_3;
                                                    ImageButton btn_ratio_4_3 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_4_3);
                                                    if (btn_ratio_4_3 != null) {
                                                        missingId = R.id.btn_ratio_9_16;
                                                        ImageButton btn_ratio_9_16 = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_9_16);
                                                        if (btn_ratio_9_16 != null) {
                                                            missingId = R.id.btn_ratio_c;
                                                            ImageButton btn_ratio_c = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_ratio_c);
                                                            if (btn_ratio_c != null) {
                                                                missingId = R.id.btn_rotate_left;
                                                                ImageButton btn_rotate_left = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_rotate_left);
                                                                if (btn_rotate_left != null) {
                                                                    missingId = R.id.btn_rotate_right;
                                                                    ImageButton btn_rotate_right = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_rotate_right);
                                                                    if (btn_rotate_right != null) {
                                                                        missingId = R.id.checkbox_apply_to_following;
                                                                        MaterialCheckBox checkbox_apply_to_following = (MaterialCheckBox) ViewBindings.findChildViewById(inflate, R.id.checkbox_apply_to_following);
                                                                        if (checkbox_apply_to_following != null) {
                                                                            missingId = R.id.checkbox_remove_background;
                                                                            MaterialCheckBox checkbox_remove_background = (MaterialCheckBox) ViewBindings.findChildViewById(inflate, R.id.checkbox_remove_background);
                                                                            if (checkbox_remove_background != null) {
                                                                                missingId = R.id.checkbox_save_ratio_to_following;
                                                                                MaterialCheckBox checkbox_save_ratio_to_following = (MaterialCheckBox) ViewBindings.findChildViewById(inflate, R.id.checkbox_save_ratio_to_following);
                                                                                if (checkbox_save_ratio_to_following != null) {
                                                                                    missingId = R.id.editText_bottom;
                                                                                    TextInputEditText editText_bottom = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.editText_bottom);
                                                                                    if (editText_bottom != null) {
                                                                                        missingId = R.id.editTextLay_bottom;
                                                                                        TextInputLayout editTextLay_bottom = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.editTextLay_bottom);
                                                                                        if (editTextLay_bottom != null) {
                                                                                            missingId = R.id.editTextLay_left;
                                                                                            TextInputLayout editTextLay_left = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.editTextLay_left);
                                                                                            if (editTextLay_left != null) {
                                                                                                missingId = R.id.editTextLay_right;
                                                                                                TextInputLayout editTextLay_right = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.editTextLay_right);
                                                                                                if (editTextLay_right != null) {
                                                                                                    missingId = R.id.editTextLay_top;
                                                                                                    TextInputLayout editTextLay_top = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.editTextLay_top);
                                                                                                    if (editTextLay_top != null) {
                                                                                                        missingId = R.id.editText_left;
                                                                                                        TextInputEditText editText_left = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.editText_left);
                                                                                                        if (editText_left != null) {
                                                                                                            missingId = R.id.editText_right;
                                                                                                            TextInputEditText editText_right = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.editText_right);
                                                                                                            if (editText_right != null) {
                                                                                                                missingId = R.id.editText_top;
                                                                                                                TextInputEditText editText_top = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.editText_top);
                                                                                                                if (editText_top != null) {
                                                                                                                    missingId = R.id.img_failed;
                                                                                                                    ImageView img_failed = (ImageView) ViewBindings.findChildViewById(inflate, R.id.img_failed);
                                                                                                                    if (img_failed != null) {
                                                                                                                        missingId = R.id.img_preview;
                                                                                                                        ImageCropView img_preview = (ImageCropView) ViewBindings.findChildViewById(inflate, R.id.img_preview);
                                                                                                                        if (img_preview != null) {
                                                                                                                            missingId = R.id.layout_strength;
                                                                                                                            LinearLayout layout_strength = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.layout_strength);
                                                                                                                            if (layout_strength != null) {
                                                                                                                                missingId = R.id.line1;
                                                                                                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.line1);
                                                                                                                                if (linearLayout != null) {
                                                                                                                                    missingId = R.id.line2;
                                                                                                                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.line2);
                                                                                                                                    if (linearLayout2 != null) {
                                                                                                                                        missingId = R.id.progress;
                                                                                                                                        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress);
                                                                                                                                        if (progress != null) {
                                                                                                                                            missingId = R.id.slider_strength;
                                                                                                                                            Slider slider_strength = (Slider) ViewBindings.findChildViewById(inflate, R.id.slider_strength);
                                                                                                                                            if (slider_strength != null) {
                                                                                                                                                missingId = R.id.text_failed;
                                                                                                                                                TextView text_failed = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_failed);
                                                                                                                                                if (text_failed != null) {
                                                                                                                                                    missingId = R.id.text_strength_percent;
                                                                                                                                                    TextView text_strength_percent = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_strength_percent);
                                                                                                                                                    if (text_strength_percent != null) {
                                                                                                                                                        missingId = R.id.title_padding;
                                                                                                                                                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.title_padding);
                                                                                                                                                        if (textView != null) {
                                                                                                                                                            // Built only after all views were found. The
                                                                                                                                                            // argument order must match ActivityCropBinding's
                                                                                                                                                            // constructor, and setContentView follows so
                                                                                                                                                            // getBinding can be used from here on.
                                                                                                                                                            this.binding = new ActivityCropBinding((FrameLayout) inflate, btn_apply, btn_flip_horizontally, btn_flip_vertically, btn_percent, btn_pixel, btn_ratio_1_1, btn_ratio_1_2, btn_ratio_16_9, btn_ratio_2_1, btn_ratio_3_4, btn_ratio_4_3, btn_ratio_9_16, btn_ratio_c, btn_rotate_left, btn_rotate_right, checkbox_apply_to_following, checkbox_remove_background, checkbox_save_ratio_to_following, editText_bottom, editTextLay_bottom, editTextLay_left, editTextLay_right, editTextLay_top, editText_left, editText_right, editText_top, img_failed, img_preview, layout_strength, progress, slider_strength, text_failed, text_strength_percent);
                                                                                                                                                            setContentView(getBinding().rootLayout);
                                                                                                                                                            int intExtra = getIntent().getIntExtra("id", -1);
                                                                                                                                                            this.imageId = intExtra;
                                                                                                                                                            if (intExtra >= 0) {
                                                                                                                                                                // On API 33 and later the three objects come through
                                                                                                                                                                // TypedExtras; below that, the single-argument
                                                                                                                                                                // getParcelableExtra with the keys "header", "image"
                                                                                                                                                                // and "limits" is used. Both paths are followed by
                                                                                                                                                                // casts to the expected types.
                                                                                                                                                                if (Build.VERSION.SDK_INT >= 33) {
                                                                                                                                                                    Object headerExtra = TypedExtras.getHeader(getIntent());
                                                                                                                                                                    // Intrinsics.checkNotNull throws a
                                                                                                                                                                    // NullPointerException when the extra is absent; the
                                                                                                                                                                    // surrounding catch rethrows it unchanged, so the
                                                                                                                                                                    // activity fails to start.
                                                                                                                                                                    Intrinsics.checkNotNull(headerExtra);
                                                                                                                                                                    this.header = (FileItem) headerExtra;
                                                                                                                                                                    Object imageExtra = TypedExtras.getImage(getIntent());
                                                                                                                                                                    Intrinsics.checkNotNull(imageExtra);
                                                                                                                                                                    this.image = (Image) imageExtra;
                                                                                                                                                                    Object limitsExtra = TypedExtras.getLimits(getIntent());
                                                                                                                                                                    Intrinsics.checkNotNull(limitsExtra);
                                                                                                                                                                    this.limits = (LimitChecker) limitsExtra;
                                                                                                                                                                } else {
                                                                                                                                                                    Parcelable parcelableExtra = getIntent().getParcelableExtra("header");
                                                                                                                                                                    Intrinsics.checkNotNull(parcelableExtra);
                                                                                                                                                                    this.header = (FileItem) parcelableExtra;
                                                                                                                                                                    Parcelable parcelableExtra2 = getIntent().getParcelableExtra("image");
                                                                                                                                                                    Intrinsics.checkNotNull(parcelableExtra2);
                                                                                                                                                                    this.image = (Image) parcelableExtra2;
                                                                                                                                                                    Parcelable parcelableExtra3 = getIntent().getParcelableExtra("limits");
                                                                                                                                                                    Intrinsics.checkNotNull(parcelableExtra3);
                                                                                                                                                                    this.limits = (LimitChecker) parcelableExtra3;
                                                                                                                                                                }
                                                                                                                                                                // A null bundle means a fresh start, where settings
                                                                                                                                                                // come from the intent. Otherwise the crop state,
                                                                                                                                                                // preview image and unit come from the bundle
                                                                                                                                                                // written by onSaveInstanceState, while header,
                                                                                                                                                                // image and limits are still taken from the intent
                                                                                                                                                                // above.
                                                                                                                                                                if (savedInstanceState == null) {
                                                                                                                                                                    if (Build.VERSION.SDK_INT >= 33) {
                                                                                                                                                                        this.cropData = (CropData) TypedExtras.getCropData(getIntent());
                                                                                                                                                                    } else {
                                                                                                                                                                        this.cropData = (CropData) getIntent().getParcelableExtra("params");
                                                                                                                                                                    }
                                                                                                                                                                    // When the intent carried no "params", a default
                                                                                                                                                                    // CropData is built. getDisplayWidth and
                                                                                                                                                                    // getDisplayHeight see cropData still null at this
                                                                                                                                                                    // point, so they return the unrotated header width
                                                                                                                                                                    // and height, giving right and bottom edges at the
                                                                                                                                                                    // full image size.
                                                                                                                                                                    if (this.cropData == null) {
                                                                                                                                                                        this.cropData = new CropData(this.imageId, 0, 0, getDisplayWidth(), getDisplayHeight(), false, false, 0, 0.5F, false, false, false);
                                                                                                                                                                        updateAllFields();
                                                                                                                                                                        // Shows the strength as a whole percent: a strength
                                                                                                                                                                        // of 0.5 gives (int)(0.5 * 100) = 50, formatted with
                                                                                                                                                                        // format_percent. The cast truncates, so 0.337 shows
                                                                                                                                                                        // as 33.
                                                                                                                                                                        TextView textView2 = getBinding().textStrengthPercent;
                                                                                                                                                                        int formatId = R.string.format_percent;
                                                                                                                                                                        Object[] formatArgs = new Object[1];
                                                                                                                                                                        CropData cropData = this.cropData;
                                                                                                                                                                        Intrinsics.checkNotNull(cropData);
                                                                                                                                                                        formatArgs[0] = Integer.valueOf((int) (cropData.removeBackgroundStrength * 100));
                                                                                                                                                                        String string = getString(formatId, formatArgs);
                                                                                                                                                                        textView2.setText(string);
                                                                                                                                                                    }
                                                                                                                                                                    // Both flip buttons get their highlight or plain
                                                                                                                                                                    // tint from the loaded flags before any click
                                                                                                                                                                    // listener exists.
                                                                                                                                                                    updateFlipVerticalTint();
                                                                                                                                                                    updateFlipHorizontalTint();
                                                                                                                                                                    MaterialCheckBox materialCheckBox = getBinding().checkboxRemoveBackground;
                                                                                                                                                                    CropData cropData2 = this.cropData;
                                                                                                                                                                    Intrinsics.checkNotNull(cropData2);
                                                                                                                                                                    materialCheckBox.setChecked(cropData2.removeBackground);
                                                                                                                                                                    LinearLayout linearLayout3 = getBinding().layoutStrength;
                                                                                                                                                                    Intrinsics.checkNotNullExpressionValue(linearLayout3, "binding.layoutStrength");
                                                                                                                                                                    CropData cropData3 = this.cropData;
                                                                                                                                                                    Intrinsics.checkNotNull(cropData3);
                                                                                                                                                                    // The strength row takes no space while background
                                                                                                                                                                    // removal is off.
                                                                                                                                                                    linearLayout3.setVisibility(cropData3.removeBackground ? View.VISIBLE : View.GONE);
                                                                                                                                                                    Slider slider = getBinding().sliderStrength;
                                                                                                                                                                    CropData cropData4 = this.cropData;
                                                                                                                                                                    Intrinsics.checkNotNull(cropData4);
                                                                                                                                                                    slider.setValue(cropData4.removeBackgroundStrength);
                                                                                                                                                                    // Runs whether cropData came from the intent or from
                                                                                                                                                                    // the defaults above, so the label always matches
                                                                                                                                                                    // the strength actually loaded.
                                                                                                                                                                    TextView textView3 = getBinding().textStrengthPercent;
                                                                                                                                                                    int formatId = R.string.format_percent;
                                                                                                                                                                    Object[] formatArgs = new Object[1];
                                                                                                                                                                    CropData cropData5 = this.cropData;
                                                                                                                                                                    Intrinsics.checkNotNull(cropData5);
                                                                                                                                                                    formatArgs[0] = Integer.valueOf((int) (cropData5.removeBackgroundStrength * 100));
                                                                                                                                                                    String string2 = getString(formatId, formatArgs);
                                                                                                                                                                    textView3.setText(string2);
                                                                                                                                                                    MaterialCheckBox materialCheckBox2 = getBinding().checkboxApplyToFollowing;
                                                                                                                                                                    CropData cropData6 = this.cropData;
                                                                                                                                                                    Intrinsics.checkNotNull(cropData6);
                                                                                                                                                                    materialCheckBox2.setChecked(cropData6.applyToFollowing);
                                                                                                                                                                    getBinding().checkboxSaveRatioToFollowing.setChecked(cropData6.saveRatioToFollowing);
                                                                                                                                                                    // Passes the rotate-left drawable and
                                                                                                                                                                    // text_primary_color to CropIcons.tintIcon, then
                                                                                                                                                                    // reads btnRotateRight from the result and tints
                                                                                                                                                                    // that drawable with the same color directly.
                                                                                                                                                                    DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRotateLeft.getDrawable()).btnRotateRight.getDrawable(), getColor(R.color.text_primary_color));
                                                                                                                                                                } else {
                                                                                                                                                                    // Restores the crop state and the preview image
                                                                                                                                                                    // written by onSaveInstanceState, using TypedExtras
                                                                                                                                                                    // on API 33 and later and getParcelable with
                                                                                                                                                                    // "params" and "preview" below that. A null preview
                                                                                                                                                                    // stays null.
                                                                                                                                                                    this.cropData = Build.VERSION.SDK_INT >= 33 ? (CropData) TypedExtras.getCropData(savedInstanceState) : (CropData) savedInstanceState.getParcelable("params");
                                                                                                                                                                    this.editedImage = Build.VERSION.SDK_INT >= 33 ? (Image) TypedExtras.getPreview(savedInstanceState) : (Image) savedInstanceState.getParcelable("preview");
                                                                                                                                                                    // A bundle without "dimens" yields index 0, so the
                                                                                                                                                                    // unit falls back to whatever
                                                                                                                                                                    // CropTypeMapper.values(2) holds first.
                                                                                                                                                                    this.unit = CropTypeMapper.values(2)[savedInstanceState.getInt("dimens", 0)];
                                                                                                                                                                    updateAllFields();
                                                                                                                                                                }
                                                                                                                                                                // applyUnit finishes with updateAllFields, so the
                                                                                                                                                                // four padding fields are filled on every path here,
                                                                                                                                                                // including a fresh start whose CropData came from
                                                                                                                                                                // the intent. It runs before the text watchers below
                                                                                                                                                                // are attached, so this fill does not reach them.
                                                                                                                                                                applyUnit(this.unit);
                                                                                                                                                                // Reapplies the crop view's current ratio so the
                                                                                                                                                                // ratio button tints match it; the ratio itself is
                                                                                                                                                                // not changed.
                                                                                                                                                                setAspectRatio(getBinding().imgPreview.getRatio());
                                                                                                                                                                // Every button gets its own CropButtonClickListener,
                                                                                                                                                                // told apart only by the integer passed with the
                                                                                                                                                                // activity. Apply uses 4, pixel and percent use 6
                                                                                                                                                                // and 7, the ratio buttons use 8 to 14 and 5, and
                                                                                                                                                                // the flip and rotate buttons further down use 0 to
                                                                                                                                                                // 3.
                                                                                                                                                                getBinding().btnApply.setOnClickListener(new CropButtonClickListener(this, 4));
                                                                                                                                                                getBinding().btnPixel.setOnClickListener(new CropButtonClickListener(this, 6));
                                                                                                                                                                getBinding().btnPercent.setOnClickListener(new CropButtonClickListener(this, 7));
                                                                                                                                                                getBinding().btnRatioC.setOnClickListener(new CropButtonClickListener(this, 8));
                                                                                                                                                                getBinding().btnRatio11.setOnClickListener(new CropButtonClickListener(this, 9));
                                                                                                                                                                getBinding().btnRatio43.setOnClickListener(new CropButtonClickListener(this, 10));
                                                                                                                                                                getBinding().btnRatio34.setOnClickListener(new CropButtonClickListener(this, 11));
                                                                                                                                                                getBinding().btnRatio169.setOnClickListener(new CropButtonClickListener(this, 12));
                                                                                                                                                                getBinding().btnRatio916.setOnClickListener(new CropButtonClickListener(this, 13));
                                                                                                                                                                getBinding().btnRatio21.setOnClickListener(new CropButtonClickListener(this, 14));
                                                                                                                                                                getBinding().btnRatio12.setOnClickListener(new CropButtonClickListener(this, 5));
                                                                                                                                                                // Text shared by the watchers of the four padding fields
                                                                                                                                                                final Ref.ObjectRef<String> previousText = new Ref.ObjectRef<>();
                                                                                                                                                                // Starts as "0" before any field has been edited, so
                                                                                                                                                                // the first change of any field begins from that
                                                                                                                                                                // value.
                                                                                                                                                                previousText.element = "0";
                                                                                                                                                                TextView textView4 = getBinding().editTextTop;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView4, "binding.editTextTop");
                                                                                                                                                                // For each field the TextSnapshotWatcher is added
                                                                                                                                                                // before its CropInputWatcher, and TextView calls
                                                                                                                                                                // watchers in the order they were added, so on every
                                                                                                                                                                // edit the snapshot watcher runs first. Both receive
                                                                                                                                                                // the same previousText reference, and indices 0 to
                                                                                                                                                                // 3 mean top, bottom, left and right throughout.
                                                                                                                                                                textView4.addTextChangedListener(new TextSnapshotWatcher(0, previousText));
                                                                                                                                                                TextView textView5 = getBinding().editTextBottom;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView5, "binding.editTextBottom");
                                                                                                                                                                textView5.addTextChangedListener(new TextSnapshotWatcher(1, previousText));
                                                                                                                                                                TextView textView6 = getBinding().editTextLeft;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView6, "binding.editTextLeft");
                                                                                                                                                                textView6.addTextChangedListener(new TextSnapshotWatcher(2, previousText));
                                                                                                                                                                TextView textView7 = getBinding().editTextRight;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView7, "binding.editTextRight");
                                                                                                                                                                textView7.addTextChangedListener(new TextSnapshotWatcher(3, previousText));
                                                                                                                                                                // Focus listeners use the same 0 to 3 indices as the
                                                                                                                                                                // watchers for the matching field.
                                                                                                                                                                getBinding().editTextTop.setOnFocusChangeListener(new CropFocusListener(this, 0));
                                                                                                                                                                getBinding().editTextBottom.setOnFocusChangeListener(new CropFocusListener(this, 1));
                                                                                                                                                                getBinding().editTextLeft.setOnFocusChangeListener(new CropFocusListener(this, 2));
                                                                                                                                                                getBinding().editTextRight.setOnFocusChangeListener(new CropFocusListener(this, 3));
                                                                                                                                                                TextView textView8 = getBinding().editTextTop;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView8, "binding.editTextTop");
                                                                                                                                                                // Registered after the initial fills, so only later
                                                                                                                                                                // text changes reach these watchers, including those
                                                                                                                                                                // made by updateAllFields and the update*Field
                                                                                                                                                                // methods.
                                                                                                                                                                textView8.addTextChangedListener(new CropInputWatcher(this, previousText, 0));
                                                                                                                                                                TextView textView9 = getBinding().editTextBottom;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView9, "binding.editTextBottom");
                                                                                                                                                                textView9.addTextChangedListener(new CropInputWatcher(this, previousText, 1));
                                                                                                                                                                TextView textView10 = getBinding().editTextLeft;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView10, "binding.editTextLeft");
                                                                                                                                                                textView10.addTextChangedListener(new CropInputWatcher(this, previousText, 2));
                                                                                                                                                                TextView textView11 = getBinding().editTextRight;
                                                                                                                                                                Intrinsics.checkNotNullExpressionValue(textView11, "binding.editTextRight");
                                                                                                                                                                textView11.addTextChangedListener(new CropInputWatcher(this, previousText, 3));
                                                                                                                                                                // Keys 0 and 1 are the flips and 2 and 3 the
                                                                                                                                                                // rotations; all four share the
                                                                                                                                                                // CropButtonClickListener class with the buttons
                                                                                                                                                                // above.
                                                                                                                                                                getBinding().btnFlipVertically.setOnClickListener(new CropButtonClickListener(this, 0));
                                                                                                                                                                getBinding().btnFlipHorizontally.setOnClickListener(new CropButtonClickListener(this, 1));
                                                                                                                                                                getBinding().btnRotateLeft.setOnClickListener(new CropButtonClickListener(this, 2));
                                                                                                                                                                getBinding().btnRotateRight.setOnClickListener(new CropButtonClickListener(this, 3));
                                                                                                                                                                // The slider gets a touch listener and a
                                                                                                                                                                // value-change listener. Setting its value earlier
                                                                                                                                                                // happened before either existed, so that initial
                                                                                                                                                                // value reaches neither.
                                                                                                                                                                getBinding().sliderStrength.addOnSliderTouchListener(new SliderListener(0, this));
                                                                                                                                                                getBinding().sliderStrength.addOnChangeListener(new SliderChangeListener(0, this));
                                                                                                                                                                // Attached only after the checked states were set
                                                                                                                                                                // above. From here on every toggle, including one
                                                                                                                                                                // restored by the framework later, reaches these
                                                                                                                                                                // listeners.
                                                                                                                                                                getBinding().checkboxRemoveBackground.setOnCheckedChangeListener(new CropOptionToggleListener(this, 2));
                                                                                                                                                                getBinding().checkboxSaveRatioToFollowing.setOnCheckedChangeListener(new CropOptionToggleListener(this, 0));
                                                                                                                                                                getBinding().checkboxApplyToFollowing.setOnCheckedChangeListener(new CropOptionToggleListener(this, 1));
                                                                                                                                                                // Created on every onCreate, before the worker
                                                                                                                                                                // starts; onDestroy closes it when set (a screen
                                                                                                                                                                // finished without an id has none).
                                                                                                                                                                this.transcoder = new TranscoderPool();
                                                                                                                                                                // Started only after all listeners exist, so nothing
                                                                                                                                                                // can submit work before the worker thread runs.
                                                                                                                                                                this.worker.start();
                                                                                                                                                                // Wait until the worker thread is ready to take tasks
                                                                                                                                                                while (this.worker.handler == null) {
                                                                                                                                                                    // Blocks the main thread in 1 ms steps until the
                                                                                                                                                                    // worker thread has set up its handler, because
                                                                                                                                                                    // updatePreview submits through it. The checked
                                                                                                                                                                    // InterruptedException from sleep leaves through the
                                                                                                                                                                    // catch and rethrow.
                                                                                                                                                                    Thread.sleep(1L);
                                                                                                                                                                }
                                                                                                                                                                // View.post queues the task on the main thread
                                                                                                                                                                // rather than running it now, so it starts only
                                                                                                                                                                // after onCreate has returned.
                                                                                                                                                                getBinding().imgPreview.post(new CropUiTask(this, 0));
                                                                                                                                                                return;
                                                                                                                                                            } else {
                                                                                                                                                                // Shown for a negative id; the message is
                                                                                                                                                                // unknown_error formatted with the number 2, and the
                                                                                                                                                                // activity finishes without starting the worker.
                                                                                                                                                                Toast.makeText(this, getString(R.string.unknown_error, Integer.valueOf(2)), Toast.LENGTH_SHORT).show();
                                                                                                                                                                finish();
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
            }
            // Reached only when one of the lookups above returned null; getResourceName turns the
            // last id tried into its resource name for the message.
            String resourceName = inflate.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } catch (Throwable thrown) {
            // rethrow always throws, so the throw keyword here only lets the catch block end
            // without a return value. The original throwable, checked or not, leaves onCreate
            // unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Stops the worker on every destroy. The transcoder and image are handled only when a
     * transcoder was created, which happens only when onCreate got past the id check.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Interrupts the worker thread; how the worker reacts to that is up to BackgroundWorker.
        this.worker.interrupt();
        TranscoderPool transcoderPool = this.transcoder;
        if (transcoderPool != null) {
            transcoderPool.close();
            // During a configuration change editedImage is left alive, because onSaveInstanceState
            // has put it in the bundle that the next instance restores as its preview. On a real
            // finish it is destroyed and the field cleared so it is not used again.
            if (!isChangingConfigurations()) {
                Image image = this.editedImage;
                if (image != null) {
                    image.destroy();
                }
                this.editedImage = null;
            }
        }
    }

    /**
     * Saves what onCreate reads back when the bundle is not null; header, image and limits are not
     * saved because every onCreate reads them from the intent again.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Either value may be null, and putParcelable accepts null, so a screen saved before its
        // first preview restores with editedImage still null.
        outState.putParcelable("params", this.cropData);
        outState.putParcelable("preview", this.editedImage);
        // The unit is stored as its CropTypeMapper index, not as the raw 1 or 2. onCreate maps it
        // back through values(2), so the two lookups must stay inverse to each other.
        outState.putInt("dimens", CropTypeMapper.ordinal(this.unit));
    }

    /**
     * Every call gets a new CropPreviewTask. For any mode except 1, the inputs are disabled here
     * on the calling thread before the task is queued, so they are already off when the worker
     * picks it up; this method does not turn them back on.
     */
    public final void updatePreview(int mode) {
        // Mode 1, which applyTransforms uses, leaves the inputs enabled. Every other mode disables them
        // before the task is handed to the worker.
        if (mode != 1) {
            setInputsEnabled(false);
        }
        // Each task gets its own empty Ref.ObjectRef, so no holder is shared between two queued
        // tasks.
        this.worker.submit(new CropPreviewTask(mode, this, new Ref.ObjectRef<>()));
    }

    /**
     * Stores the new unit, highlights the matching unit button and swaps the end icon of the four
     * field layouts. It then rewrites the four fields in that unit, and that rewrite reaches the
     * text watchers.
     */
    public final void applyUnit(int unit) {
        this.unit = unit;
        // A unit of 0 throws a NullPointerException at once, after this.unit has already been
        // assigned. Values other than 0, 1 and 2 raise NoWhenBranchMatchedException below.
        if (unit == 0) {
            throw null;
        }
        // Unit 1 maps to index 0 (pixel icon) and unit 2 to index 1 (percent icon).
        int unitIndex = unit - 1;
        Drawable drawable;
        if (unitIndex == 0) {
            // tintIcon is given the selected button's drawable and primary; the other unit button
            // is then read from its result and tinted text_primary_color, so only the selected
            // unit looks highlighted.
            DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.primary, getBinding().btnPixel.getDrawable()).btnPercent.getDrawable(), getColor(R.color.text_primary_color));
            drawable = ContextCompat.getDrawable(this, R.drawable.pixel);
        } else if (unitIndex == 1) {
            DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.primary, getBinding().btnPercent.getDrawable()).btnPixel.getDrawable(), getColor(R.color.text_primary_color));
            drawable = ContextCompat.getDrawable(this, R.drawable.percent);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // -1 is TextInputLayout.END_ICON_CUSTOM, which must be set for setEndIconDrawable to show
        // the pixel or percent icon as the end icon.
        getBinding().editTextLayTop.setEndIconMode(-1);
        getBinding().editTextLayTop.setEndIconDrawable(drawable);
        getBinding().editTextLayBottom.setEndIconMode(-1);
        getBinding().editTextLayBottom.setEndIconDrawable(drawable);
        getBinding().editTextLayLeft.setEndIconMode(-1);
        getBinding().editTextLayLeft.setEndIconDrawable(drawable);
        getBinding().editTextLayRight.setEndIconMode(-1);
        getBinding().editTextLayRight.setEndIconDrawable(drawable);
        updateAllFields();
    }

    /**
     * Writes all four fields from cropData in the current unit, picked through
     * CropTypeMapper.ordinal. Index 0 writes the stored pixel values; index 1 writes each padding
     * as a percent of the display size, rounded with Math.rint. Any other index leaves the fields
     * unchanged.
     */
    public final void updateAllFields() {
        int unitIndex = CropTypeMapper.ordinal(this.unit);
        if (unitIndex == 0) {
            Editable.Factory factory = Editable.Factory.getInstance();
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            getBinding().editTextLeft.setText(factory.newEditable(String.valueOf(cropData.leftPaddingPx)));
            CropData cropData2 = this.cropData;
            Intrinsics.checkNotNull(cropData2);
            getBinding().editTextTop.setText(factory.newEditable(String.valueOf(cropData2.topPaddingPx)));
            CropData cropData3 = this.cropData;
            Intrinsics.checkNotNull(cropData3);
            getBinding().editTextRight.setText(factory.newEditable(String.valueOf(cropData3.rightPaddingPx)));
            CropData cropData4 = this.cropData;
            Intrinsics.checkNotNull(cropData4);
            getBinding().editTextBottom.setText(factory.newEditable(String.valueOf(cropData4.bottomPaddingPx)));
        } else if (unitIndex == 1) {
            Editable.Factory factory = Editable.Factory.getInstance();
            CropData cropData5 = this.cropData;
            Intrinsics.checkNotNull(cropData5);
            // Left and right are divided by the display width and top and bottom by the display
            // height, so rotation changes the base. A 4000 by 3000 header rotated 90 degrees gives
            // a display width of 3000, and a left padding of 750 becomes 750 / 3000 * 100 = 25.
            // Math.rint rounds halves to even, and a display size of 0 gives NaN (0 after the
            // cast) or Infinity (Integer.MAX_VALUE).
            getBinding().editTextLeft.setText(factory.newEditable(String.valueOf((int) Math.rint(((float) cropData5.leftPaddingPx / getDisplayWidth()) * 100))));
            CropData cropData6 = this.cropData;
            Intrinsics.checkNotNull(cropData6);
            getBinding().editTextTop.setText(factory.newEditable(String.valueOf((int) Math.rint(((float) cropData6.topPaddingPx / getDisplayHeight()) * 100))));
            CropData cropData7 = this.cropData;
            Intrinsics.checkNotNull(cropData7);
            getBinding().editTextRight.setText(factory.newEditable(String.valueOf((int) Math.rint(((float) cropData7.rightPaddingPx / getDisplayWidth()) * 100))));
            CropData cropData8 = this.cropData;
            Intrinsics.checkNotNull(cropData8);
            getBinding().editTextBottom.setText(factory.newEditable(String.valueOf((int) Math.rint(((float) cropData8.bottomPaddingPx / getDisplayHeight()) * 100))));
        }
    }

    /**
     * Rewrites only the top field. Unlike updateAllFields it tests unit == 2 directly and
     * truncates the percent rather than rounding it; any unit other than 2 writes the pixel value.
     */
    public final void updateTopField() {
        ActivityCropBinding binding = getBinding();
        Editable.Factory factory = Editable.Factory.getInstance();
        String text;
        if (this.unit == 2) {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            // Truncation example: top padding 200 and display height 300 give 66.67, written as
            // 66, while updateAllFields would write 67 for the same values.
            text = String.valueOf((int) ((float) cropData.topPaddingPx / getDisplayHeight() * 100.0F));
        } else {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf(cropData.topPaddingPx);
        }
        binding.editTextTop.setText(factory.newEditable(text));
    }

    /**
     * Same rule as updateTopField for the bottom padding, against the display height, truncating
     * the percent.
     */
    public final void updateBottomField() {
        ActivityCropBinding binding = getBinding();
        Editable.Factory factory = Editable.Factory.getInstance();
        String text;
        if (this.unit == 2) {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf((int) ((float) cropData.bottomPaddingPx / getDisplayHeight() * 100.0F));
        } else {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf(cropData.bottomPaddingPx);
        }
        binding.editTextBottom.setText(factory.newEditable(text));
    }

    /**
     * Same rule for the left padding, measured against the display width, so a 90 or 270 degree
     * rotation uses the header height instead.
     */
    public final void updateLeftField() {
        ActivityCropBinding binding = getBinding();
        Editable.Factory factory = Editable.Factory.getInstance();
        String text;
        if (this.unit == 2) {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf((int) ((float) cropData.leftPaddingPx / getDisplayWidth() * 100.0F));
        } else {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf(cropData.leftPaddingPx);
        }
        binding.editTextLeft.setText(factory.newEditable(text));
    }

    /**
     * Same rule for the right padding against the display width. Since right holds an edge
     * position, 100 percent means the right edge sits at the full width.
     */
    public final void updateRightField() {
        ActivityCropBinding binding = getBinding();
        Editable.Factory factory = Editable.Factory.getInstance();
        String text;
        if (this.unit == 2) {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf((int) ((float) cropData.rightPaddingPx / getDisplayWidth() * 100.0F));
        } else {
            CropData cropData = this.cropData;
            Intrinsics.checkNotNull(cropData);
            text = String.valueOf(cropData.rightPaddingPx);
        }
        binding.editTextRight.setText(factory.newEditable(text));
    }

    /**
     * Covers the unit buttons, the four fields, the flip and rotate buttons, the strength slider
     * and the three checkboxes. The ratio buttons and the apply button are not touched, so they
     * keep their current enabled state.
     */
    public final void setInputsEnabled(boolean enabled) {
        getBinding().btnPixel.setEnabled(enabled);
        getBinding().btnPercent.setEnabled(enabled);
        getBinding().editTextTop.setEnabled(enabled);
        getBinding().editTextBottom.setEnabled(enabled);
        getBinding().editTextLeft.setEnabled(enabled);
        getBinding().editTextRight.setEnabled(enabled);
        getBinding().btnFlipVertically.setEnabled(enabled);
        getBinding().btnFlipHorizontally.setEnabled(enabled);
        getBinding().btnRotateLeft.setEnabled(enabled);
        getBinding().btnRotateRight.setEnabled(enabled);
        getBinding().sliderStrength.setEnabled(enabled);
        getBinding().checkboxRemoveBackground.setEnabled(enabled);
        getBinding().checkboxSaveRatioToFollowing.setEnabled(enabled);
        getBinding().checkboxApplyToFollowing.setEnabled(enabled);
    }

    /**
     * Passes the ratio to the crop view, then reads it back and highlights the matching ratio
     * button with primary, with text_primary_color for the rest. Reading it back means the tint
     * follows the ratio the view actually holds.
     */
    public final void setAspectRatio(AspectRatio ratio) {
        getBinding().imgPreview.setRatio(ratio);
        // Ordinal to highlighted button: 0 free (C), 1 1:1, 2 4:3, 3 3:4, 6 16:9, 7 9:16, 8 2:1, 9
        // 1:2. Ordinals 4, 5 and 10 or more fall to the default and leave every tint as it was.
        switch (getBinding().imgPreview.getRatio().ordinal()) {
            case 0:
                // Each chain starts at the innermost tintIcon call with btnRatioC's drawable.
                // Every call's result supplies the next button's drawable in the order 1:1, 4:3,
                // 3:4, 16:9, 9:16 and 2:1, and the final setTint colors 1:2. Exactly one step is
                // given primary; here it is the innermost, so the free button is highlighted.
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 1:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 2:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 3:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 6:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 7:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 8:
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.primary, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.text_primary_color));
                return;
            case 9:
                // Here every tintIcon step uses text_primary_color, and only the final setTint on
                // the 1:2 button uses primary.
                DrawableCompat.setTint(CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, CropIcons.tintIcon(this, R.color.text_primary_color, getBinding().btnRatioC.getDrawable()).btnRatio11.getDrawable()).btnRatio43.getDrawable()).btnRatio34.getDrawable()).btnRatio169.getDrawable()).btnRatio916.getDrawable()).btnRatio21.getDrawable()).btnRatio12.getDrawable(), getColor(R.color.primary));
                return;
            // Unmatched ordinals return without tinting, so the previously highlighted button
            // stays highlighted.
            default:
                return;
        }
    }

    /**
     * Applies cropData's transforms to editedImage through ImageUtils on the calling thread, then
     * queues a preview in mode 1. Both fields must be non-null, or Intrinsics.checkNotNull throws
     * before anything changes.
     */
    public final void applyTransforms(boolean original) {
        Image image = this.editedImage;
        Intrinsics.checkNotNull(image);
        CropData cropData = this.cropData;
        Intrinsics.checkNotNull(cropData);
        // The last argument is the negation of original. updatePreview(1) then runs with the inputs left
        // enabled.
        ImageUtils.applyTransforms(this, image, cropData, false, !original);
        updatePreview(1);
    }

    /**
     * Highlights the vertical flip button with primary while flipVertically is set, and resets it
     * to text_primary_color otherwise; cropData must be non-null.
     */
    public final void updateFlipVerticalTint() {
        CropData cropData = this.cropData;
        Intrinsics.checkNotNull(cropData);
        if (cropData.flipVertically) {
            DrawableCompat.setTint(getBinding().btnFlipVertically.getDrawable(), getColor(R.color.primary));
        } else {
            DrawableCompat.setTint(getBinding().btnFlipVertically.getDrawable(), getColor(R.color.text_primary_color));
        }
    }

    /**
     * Same rule as updateFlipVerticalTint, driven by flipHorizontally.
     */
    public final void updateFlipHorizontalTint() {
        CropData cropData = this.cropData;
        Intrinsics.checkNotNull(cropData);
        if (cropData.flipHorizontally) {
            DrawableCompat.setTint(getBinding().btnFlipHorizontally.getDrawable(), getColor(R.color.primary));
        } else {
            DrawableCompat.setTint(getBinding().btnFlipHorizontally.getDrawable(), getColor(R.color.text_primary_color));
        }
    }

    /**
     * Converts a selection rectangle in screen coordinates into pixel edges of editedImage, stores
     * them in cropData and refreshes all four fields, which also reaches their text watchers.
     */
    public final void applySelectionBounds(RectF rect) {
        // No clamping happens here: a rectangle reaching outside the image bounds gives negative
        // values or values beyond the image size. Zero-width or zero-height bounds give NaN or
        // Infinity before the int cast.
        RectF imageBounds = getBinding().imgPreview.getImageBounds();
        CropData cropData = this.cropData;
        Intrinsics.checkNotNull(cropData);
        Image image = this.editedImage;
        Intrinsics.checkNotNull(image);
        // Each value is the rect's offset from the image's on-screen left or top edge, as a
        // fraction of the on-screen size, scaled to editedImage pixels. Right and bottom are also
        // measured from the left and top edge, so they hold edge positions, not distances from the
        // far side. With bounds 100..600, a 1000 px wide preview and a rect from 150 to 350, left
        // becomes 100 and right becomes 500.
        cropData.leftPaddingPx = (int) Math.rint(((rect.left - imageBounds.left) / (imageBounds.right - imageBounds.left)) * image.getWidth());
        CropData cropData2 = this.cropData;
        Intrinsics.checkNotNull(cropData2);
        Image image2 = this.editedImage;
        Intrinsics.checkNotNull(image2);
        cropData2.topPaddingPx = (int) Math.rint(((rect.top - imageBounds.top) / (imageBounds.bottom - imageBounds.top)) * image2.getHeight());
        CropData cropData3 = this.cropData;
        Intrinsics.checkNotNull(cropData3);
        Image image3 = this.editedImage;
        Intrinsics.checkNotNull(image3);
        cropData3.rightPaddingPx = (int) Math.rint(((rect.right - imageBounds.left) / (imageBounds.right - imageBounds.left)) * image3.getWidth());
        CropData cropData4 = this.cropData;
        Intrinsics.checkNotNull(cropData4);
        Image image4 = this.editedImage;
        Intrinsics.checkNotNull(image4);
        cropData4.bottomPaddingPx = (int) Math.rint(((rect.bottom - imageBounds.top) / (imageBounds.bottom - imageBounds.top)) * image4.getHeight());
        // Each update writes in the current unit with truncated percents, so the fields can differ
        // by one from what updateAllFields would show for the same pixels.
        updateTopField();
        updateBottomField();
        updateLeftField();
        updateRightField();
    }

    /**
     * Switches the screen into its failure state and shows errTxt. When isFinal is false,
     * editedImage is destroyed and cleared first; when it is true, the image is kept.
     */
    public static final void showError(boolean isFinal, CropActivity cropActivity, String errTxt) {
        if (!isFinal) {
            Image image = cropActivity.editedImage;
            if (image != null) {
                image.destroy();
            }
            cropActivity.editedImage = null;
        }
        // Invisible, so the preview and spinner keep their space while the failure icon and text
        // are made visible.
        cropActivity.getBinding().imgPreview.setVisibility(View.INVISIBLE);
        cropActivity.getBinding().progress.setVisibility(View.INVISIBLE);
        cropActivity.getBinding().imgFailed.setVisibility(View.VISIBLE);
        cropActivity.getBinding().textFailed.setVisibility(View.VISIBLE);
        cropActivity.getBinding().textFailed.setText(errTxt);
    }

    /**
     * Returns the image width as seen after rotation: with rotation 90 or 270 the header height is
     * returned, otherwise the header width. A 4000 by 3000 header rotated 270 gives 3000.
     */
    public final int getDisplayWidth() {
        CropData cropData = this.cropData;
        // A null cropData counts as unrotated, which is why onCreate can call this before building
        // the default CropData.
        if (cropData != null && cropData.rotation == 90) {
            FileItem fileItem = this.header;
            if (fileItem != null) {
                return fileItem.height;
            }
            Intrinsics.throwUninitializedPropertyAccessException("header");
            throw null;
        }
        CropData cropData2 = this.cropData;
        if (cropData2 != null && cropData2.rotation == 270) {
            FileItem fileItem2 = this.header;
            if (fileItem2 != null) {
                return fileItem2.height;
            }
            Intrinsics.throwUninitializedPropertyAccessException("header");
            throw null;
        }
        // Used for rotation 0, 180 or any other value; a null header throws
        // UninitializedPropertyAccessException naming "header".
        FileItem fileItem3 = this.header;
        if (fileItem3 != null) {
            return fileItem3.width;
        }
        Intrinsics.throwUninitializedPropertyAccessException("header");
        throw null;
    }

    /**
     * Mirror of getDisplayWidth: with rotation 90 or 270 the header width is returned, otherwise
     * the header height, so a 4000 by 3000 header rotated 90 gives 4000.
     */
    public final int getDisplayHeight() {
        CropData cropData = this.cropData;
        if (cropData != null && cropData.rotation == 90) {
            FileItem fileItem = this.header;
            if (fileItem != null) {
                return fileItem.width;
            }
            Intrinsics.throwUninitializedPropertyAccessException("header");
            throw null;
        }
        CropData cropData2 = this.cropData;
        if (cropData2 != null && cropData2.rotation == 270) {
            FileItem fileItem2 = this.header;
            if (fileItem2 != null) {
                return fileItem2.width;
            }
            Intrinsics.throwUninitializedPropertyAccessException("header");
            throw null;
        }
        FileItem fileItem3 = this.header;
        if (fileItem3 != null) {
            return fileItem3.height;
        }
        Intrinsics.throwUninitializedPropertyAccessException("header");
        throw null;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no type check happens at run time and the
        // throwable leaves exactly as it was. The RuntimeException return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}

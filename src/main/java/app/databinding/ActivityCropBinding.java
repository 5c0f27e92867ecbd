/*
 * Gives code direct access to the crop screen's views through final fields instead of repeated
 * lookups. The constructor stores each argument once under its layout name and again under one or
 * two alias fields, so several fields hold one view object. Nothing here inflates, finds or
 * changes views, and no field is reassigned after construction.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draviren.imagecropviewlib.ImageCropView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout activity_crop; CropActivity.onCreate looks the views up and builds it.
 * Some views are also reachable under the second names that other files use for them.
 */
public final class ActivityCropBinding {
    /**
     * Typed as FrameLayout, so the caller must pass the layout's root as that class.
     */
    public final FrameLayout rootLayout;
    public final MaterialButton btnApply;
    public final ImageButton btnFlipHorizontally;
    public final ImageButton btnFlipVertically;
    public final ImageButton btnPercent;
    public final ImageButton btnPixel;
    public final ImageButton btnRatio11;
    public final ImageButton btnRatio12;
    public final ImageButton btnRatio169;
    public final ImageButton btnRatio21;
    public final ImageButton btnRatio34;
    public final ImageButton btnRatio43;
    public final ImageButton btnRatio916;
    public final ImageButton btnRatioC;
    public final ImageButton btnRotateLeft;
    public final ImageButton btnRotateRight;
    public final MaterialCheckBox checkboxApplyToFollowing;
    public final MaterialCheckBox checkboxRemoveBackground;
    public final MaterialCheckBox checkboxSaveRatioToFollowing;
    /**
     * Each crop edge has a TextInputLayout wrapper and its TextInputEditText; only the edit texts
     * get second names (topInput and the like).
     */
    public final TextInputEditText editTextBottom;
    public final TextInputLayout editTextLayBottom;
    public final TextInputLayout editTextLayLeft;
    public final TextInputLayout editTextLayRight;
    public final TextInputLayout editTextLayTop;
    public final TextInputEditText editTextLeft;
    public final TextInputEditText editTextRight;
    public final TextInputEditText editTextTop;
    /**
     * imgFailed and textFailed are also exposed as topPanel and bottomPanel.
     */
    public final ImageView imgFailed;
    /**
     * ImageCropView from the crop library; cropView and cropImageView hold this same object.
     */
    public final ImageCropView imgPreview;
    public final LinearLayout layoutStrength;
    /**
     * Also held as progressView and progressBar.
     */
    public final ProgressBar progress;
    public final Slider sliderStrength;
    public final TextView textFailed;
    /**
     * Also held as strengthPercentText and strengthText, so both names reach this one TextView.
     */
    public final TextView textStrengthPercent;

    // The same views under their other names
    public final ImageCropView cropView;
    /**
     * Aliases are extra references to the same objects, not copies: setting text or visibility
     * through one name shows through every other name of that view.
     */
    public final ImageCropView cropImageView;
    public final ProgressBar progressView;
    public final ProgressBar progressBar;
    public final TextInputEditText topInput;
    public final TextInputEditText bottomInput;
    public final TextInputEditText leftInput;
    public final TextInputEditText rightInput;
    /**
     * backgroundIndicator is the strength row layoutStrength, not a separate view.
     */
    public final LinearLayout backgroundIndicator;
    /**
     * topPanel is the failure image and bottomPanel the failure text, whatever their names
     * suggest.
     */
    public final ImageView topPanel;
    public final TextView bottomPanel;
    public final TextView strengthPercentText;
    public final TextView strengthText;

    /**
     * Arguments bind in declaration order, and long runs share a type (fourteen ImageButtons
     * follow btnApply), so swapping two of them still compiles and silently binds the wrong view;
     * a null argument is stored as is.
     */
    public ActivityCropBinding(FrameLayout rootLayout, MaterialButton btnApply, ImageButton btnFlipHorizontally, ImageButton btnFlipVertically, ImageButton btnPercent, ImageButton btnPixel, ImageButton btnRatio11, ImageButton btnRatio12, ImageButton btnRatio169, ImageButton btnRatio21, ImageButton btnRatio34, ImageButton btnRatio43, ImageButton btnRatio916, ImageButton btnRatioC, ImageButton btnRotateLeft, ImageButton btnRotateRight, MaterialCheckBox checkboxApplyToFollowing, MaterialCheckBox checkboxRemoveBackground, MaterialCheckBox checkboxSaveRatioToFollowing, TextInputEditText editTextBottom, TextInputLayout editTextLayBottom, TextInputLayout editTextLayLeft, TextInputLayout editTextLayRight, TextInputLayout editTextLayTop, TextInputEditText editTextLeft, TextInputEditText editTextRight, TextInputEditText editTextTop, ImageView imgFailed, ImageCropView imgPreview, LinearLayout layoutStrength, ProgressBar progress, Slider sliderStrength, TextView textFailed, TextView textStrengthPercent) {
        this.rootLayout = rootLayout;
        this.btnApply = btnApply;
        this.btnFlipHorizontally = btnFlipHorizontally;
        this.btnFlipVertically = btnFlipVertically;
        this.btnPercent = btnPercent;
        this.btnPixel = btnPixel;
        this.btnRatio11 = btnRatio11;
        this.btnRatio12 = btnRatio12;
        this.btnRatio169 = btnRatio169;
        this.btnRatio21 = btnRatio21;
        this.btnRatio34 = btnRatio34;
        this.btnRatio43 = btnRatio43;
        this.btnRatio916 = btnRatio916;
        this.btnRatioC = btnRatioC;
        this.btnRotateLeft = btnRotateLeft;
        this.btnRotateRight = btnRotateRight;
        this.checkboxApplyToFollowing = checkboxApplyToFollowing;
        this.checkboxRemoveBackground = checkboxRemoveBackground;
        this.checkboxSaveRatioToFollowing = checkboxSaveRatioToFollowing;
        this.editTextBottom = editTextBottom;
        this.editTextLayBottom = editTextLayBottom;
        this.editTextLayLeft = editTextLayLeft;
        this.editTextLayRight = editTextLayRight;
        this.editTextLayTop = editTextLayTop;
        this.editTextLeft = editTextLeft;
        this.editTextRight = editTextRight;
        this.editTextTop = editTextTop;
        this.imgFailed = imgFailed;
        this.imgPreview = imgPreview;
        this.layoutStrength = layoutStrength;
        this.progress = progress;
        this.sliderStrength = sliderStrength;
        this.textFailed = textFailed;
        this.textStrengthPercent = textStrengthPercent;
        // Aliases are copied from the parameters, not the fields, so their order relative to the
        // lines above does not matter; a null imgPreview leaves all three crop-view names null.
        this.cropView = imgPreview;
        this.cropImageView = imgPreview;
        this.progressView = progress;
        this.progressBar = progress;
        this.topInput = editTextTop;
        this.bottomInput = editTextBottom;
        this.leftInput = editTextLeft;
        this.rightInput = editTextRight;
        this.backgroundIndicator = layoutStrength;
        this.topPanel = imgFailed;
        this.bottomPanel = textFailed;
        this.strengthPercentText = textStrengthPercent;
        this.strengthText = textStrengthPercent;
    }
}

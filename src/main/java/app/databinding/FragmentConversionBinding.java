/*
 * Gathers the conversion screen's views into final fields so callers can reach them without
 * lookups. The constructor stores each of its thirty-six arguments under its layout name. It then
 * repeats ten of those views under eleven alias fields, so some views have two or three names.
 * Nothing here creates, inflates or changes views after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout fragment_conversion; ConversionFragment looks the views up and builds it.
 * Some views are also reachable under the second names that other files use for them.
 */
public final class FragmentConversionBinding {
    /**
     * Typed as plain View, unlike the FrameLayout roots of the other bindings.
     */
    public final View root;
    public final ImageButton btnBinding;
    /**
     * btnConvert is the only MaterialButton; the other five buttons are ImageButtons.
     */
    public final MaterialButton btnConvert;
    public final ImageButton btnExtra;
    public final ImageButton btnFileList;
    public final ImageButton btnPercent;
    public final ImageButton btnPixel;
    public final MaterialCheckBox checkboxAnimFrameSeq;
    public final MaterialCheckBox checkboxApplyToFollowing;
    public final MaterialCheckBox checkboxLossless;
    /**
     * Cs, depth and format are dropdown fields while width and height are plain edit texts; all
     * five have a TextInputLayout wrapper.
     */
    public final MaterialAutoCompleteTextView editTextCs;
    public final MaterialAutoCompleteTextView editTextDepth;
    public final MaterialAutoCompleteTextView editTextFormat;
    public final TextInputEditText editTextHeight;
    public final TextInputLayout editTextLayCs;
    public final TextInputLayout editTextLayDepth;
    public final TextInputLayout editTextLayFormat;
    public final TextInputLayout editTextLayHeight;
    public final TextInputLayout editTextLayWidth;
    public final TextInputEditText editTextWidth;
    public final ImageView imgFailed;
    public final ImageView imgPreview;
    /**
     * levelLayout, levelSlider, textLevel and textLevelTitle are separate arguments; this class
     * does not check that one contains the others.
     */
    public final LinearLayout levelLayout;
    public final Slider levelSlider;
    public final FrameLayout paramsLay;
    public final ProgressBar progress;
    public final View separator;
    public final TextView textAfterInfo1;
    public final TextView textAfterInfo2;
    /**
     * textBeforeSize and textAfterSize get no second name.
     */
    public final TextView textAfterSize;
    public final TextView textBeforeInfo1;
    public final TextView textBeforeInfo2;
    public final TextView textBeforeSize;
    public final TextView textFailed;
    /**
     * Reached also as percentText and qualityPercentText.
     */
    public final TextView textLevel;
    /**
     * Reached also as convertedDataSizeView.
     */
    public final TextView textLevelTitle;

    // The same views under their other names
    public final ImageView previewImage;
    public final ProgressBar progressView;
    /**
     * Points at textLevelTitle, not at textAfterSize, so writes through this name change the level
     * title.
     */
    public final TextView convertedDataSizeView;
    /**
     * percentText and qualityPercentText are the same TextView as textLevel; a write through one
     * replaces what the other showed.
     */
    public final TextView percentText;
    public final TextView qualityPercentText;
    public final TextInputEditText widthInput;
    public final TextInputEditText heightInput;
    /**
     * The four panel names map in order to textBeforeInfo1, textBeforeInfo2, textAfterInfo1 and
     * textAfterInfo2; they are TextViews, not containers.
     */
    public final TextView contentPanel;
    public final TextView detailsPanel;
    public final TextView optionsPanel;
    public final TextView actionsPanel;

    /**
     * Arguments bind in declaration order, and same-type runs such as the nine TextViews that
     * close the list or the five TextInputLayouts let two swapped arguments compile and bind the
     * wrong view.
     */
    public FragmentConversionBinding(View root, ImageButton btnBinding, MaterialButton btnConvert, ImageButton btnExtra, ImageButton btnFileList, ImageButton btnPercent, ImageButton btnPixel, MaterialCheckBox checkboxAnimFrameSeq, MaterialCheckBox checkboxApplyToFollowing, MaterialCheckBox checkboxLossless, MaterialAutoCompleteTextView editTextCs, MaterialAutoCompleteTextView editTextDepth, MaterialAutoCompleteTextView editTextFormat, TextInputEditText editTextHeight, TextInputLayout editTextLayCs, TextInputLayout editTextLayDepth, TextInputLayout editTextLayFormat, TextInputLayout editTextLayHeight, TextInputLayout editTextLayWidth, TextInputEditText editTextWidth, ImageView imgFailed, ImageView imgPreview, LinearLayout levelLayout, Slider levelSlider, FrameLayout paramsLay, ProgressBar progress, View separator, TextView textAfterInfo1, TextView textAfterInfo2, TextView textAfterSize, TextView textBeforeInfo1, TextView textBeforeInfo2, TextView textBeforeSize, TextView textFailed, TextView textLevel, TextView textLevelTitle) {
        this.root = root;
        this.btnBinding = btnBinding;
        this.btnConvert = btnConvert;
        this.btnExtra = btnExtra;
        this.btnFileList = btnFileList;
        this.btnPercent = btnPercent;
        this.btnPixel = btnPixel;
        this.checkboxAnimFrameSeq = checkboxAnimFrameSeq;
        this.checkboxApplyToFollowing = checkboxApplyToFollowing;
        this.checkboxLossless = checkboxLossless;
        this.editTextCs = editTextCs;
        this.editTextDepth = editTextDepth;
        this.editTextFormat = editTextFormat;
        this.editTextHeight = editTextHeight;
        this.editTextLayCs = editTextLayCs;
        this.editTextLayDepth = editTextLayDepth;
        this.editTextLayFormat = editTextLayFormat;
        this.editTextLayHeight = editTextLayHeight;
        this.editTextLayWidth = editTextLayWidth;
        this.editTextWidth = editTextWidth;
        this.imgFailed = imgFailed;
        this.imgPreview = imgPreview;
        this.levelLayout = levelLayout;
        this.levelSlider = levelSlider;
        this.paramsLay = paramsLay;
        this.progress = progress;
        this.separator = separator;
        this.textAfterInfo1 = textAfterInfo1;
        this.textAfterInfo2 = textAfterInfo2;
        this.textAfterSize = textAfterSize;
        this.textBeforeInfo1 = textBeforeInfo1;
        this.textBeforeInfo2 = textBeforeInfo2;
        this.textBeforeSize = textBeforeSize;
        this.textFailed = textFailed;
        this.textLevel = textLevel;
        this.textLevelTitle = textLevelTitle;
        // Aliases copy the parameters, so if imgPreview is null, previewImage is null too; each
        // alias always equals its source field.
        this.previewImage = imgPreview;
        this.progressView = progress;
        this.convertedDataSizeView = textLevelTitle;
        this.percentText = textLevel;
        this.qualityPercentText = textLevel;
        this.widthInput = editTextWidth;
        this.heightInput = editTextHeight;
        this.contentPanel = textBeforeInfo1;
        this.detailsPanel = textBeforeInfo2;
        this.optionsPanel = textAfterInfo1;
        this.actionsPanel = textAfterInfo2;
    }
}

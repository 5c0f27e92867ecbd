/*
 * Drives the per-file conversion settings page. When a file is bound through bindSelection, its
 * stored ConversionData, or defaults optionally overlaid with the last-used settings from
 * SharedPreferences, becomes params. The format, depth and colour-space dropdowns, the level
 * slider and the size fields are then filled from params, and preview work is queued on one
 * BackgroundWorker. Edits live in params until applyParams copies them into the activity's
 * ConversionPlan, which happens each time bindSelection runs with a file already bound and when
 * the activity is recreated for a configuration change; with applyToFollowing set, the settings
 * are also spread, rescaled, to each later file in the activity's file list. onCreateView builds
 * the binding, starts the worker and waits for it before attaching listeners, and onDestroyView
 * saves params to preferences, frees the images and stops the worker unless suspended is set.
 */
package app.conversion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import databinding.ViewBindings;

import app.callbacks.SliderChangeListener;
import app.callbacks.SliderListener;
import app.callbacks.TextSnapshotWatcher;
import app.convert.ConversionData;
import app.convert.ConversionPlan;
import app.convert.CropData;
import app.convert.FileItem;
import app.imageconvert.task.BackgroundWorker;
import callback.CropResultCallback;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;
import com.draviren.jpeglib.JpegEncoderParams;
import com.draviren.pnglib.PngEncoderParams;
import com.draviren.webplib.WebpEncoderParams;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import app.databinding.FragmentConversionBinding;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fields are public, and every listener and runnable built in this class receives the fragment
 * itself. One listener class serves several controls, each instance told apart by the int passed
 * alongside the fragment.
 */
public final class ConversionFragment extends Fragment {
    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so the methods that touch
     * views need a live view.
     */
    public FragmentConversionBinding binding;
    /**
     * Default shared preferences, assigned in onCreateView. bindSelection reads the last-used
     * settings from it and onDestroyView writes them.
     */
    public SharedPreferences prefs;
    public int noImagePlaceHolderWidth;
    public int noImagePlaceHolderHeight;
    /**
     * Only sourceImage's size is read in this class, by updateSizeFields in percent mode without a
     * crop. releaseImages destroys both images.
     */
    public Image sourceImage;
    public Image convertedImage;
    /**
     * A conversionId of -1 marks that no file is bound yet, and onPause and bindSelection skip
     * applyParams in that case. Width and height 0 mean no size has been chosen, and level -1
     * means the format's default level.
     */
    public ConversionData params = new ConversionData(-1, 0, 0, ImageFormat.JPEG, BitDepth.BIT_8, ColorSpace.COLOR, -1.0f, false, false, false);
    /**
     * 1 shows sizes in pixels and 2 in percent, as setSizeMode and updateSizeFields read it. Any
     * other value makes setSizeMode throw.
     */
    public int sizeMode = 1;
    public boolean aspectLocked = true;
    /**
     * When set, onDestroyView only records pendingRestore and returns, leaving params unsaved, the
     * images alive and the worker running.
     */
    public boolean suspended;
    /**
     * Set in this class only by onDestroyView, when the view goes away while suspended is true.
     */
    public boolean pendingRestore;
    /**
     * One worker serves all background tasks of the page. onCreateView starts it, bindSelection
     * clears it for each new file, and onDestroyView clears and interrupts it.
     */
    public final BackgroundWorker worker = new BackgroundWorker(10);
    public final ActivityResultLauncher<Intent> cropLauncher;

    public ConversionFragment() {
        // The launcher is registered in the constructor because registerForActivityResult must be
        // called before the fragment is created; registering later throws an
        // IllegalStateException.
        CropResultCallback callback = new CropResultCallback(2, this);
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    /**
     * Switches the preview area to the failure state. The progress bar becomes invisible, and
     * the failure image and the message become visible.
     */
    public static final void showMessage(ConversionFragment fragment, String message) {
        // Unlike the instance that onCreateView posts to imgPreview with 0, this
        // MeasureViewRunnable is built with 1 and queued on the background worker. The view
        // changes below take effect at once on the calling thread.
        fragment.worker.submit(new MeasureViewRunnable(fragment, 1));
        fragment.binding.progress.setVisibility(View.INVISIBLE);
        fragment.binding.imgFailed.setVisibility(View.VISIBLE);
        fragment.binding.textFailed.setVisibility(View.VISIBLE);
        fragment.binding.textFailed.setText(message);
    }

    /**
     * Only while the activity is being torn down to be recreated, for example on rotation, are the
     * current edits copied into the activity's plan, where the recreated page's bindSelection
     * finds them through findConversion. A normal pause leaves them only in params.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.requireActivity().isChangingConfigurations()) {
            ConversionData params = this.params;
            if (params.conversionId != -1) {
                this.applyParams(params);
            }
        }
    }

    /**
     * Writes a ConversionData into the activity's ConversionPlan: any entry that findConversion
     * returns for the same id is removed and the new one appended. Without applyToFollowing,
     * selection itself is stored. With it, fresh entries are built for selection's index and for
     * every higher index in fileList.
     */
    public final void applyParams(final ConversionData selection) {
        final ConvertActivity convertActivity = (ConvertActivity) this.requireActivity();
        if (!selection.applyToFollowing) {
            final ConversionPlan converterData = convertActivity.getConverterData();
            final ConversionData conversionData = converterData.findConversion(selection.conversionId);
            final ArrayList list = converterData.conversionData;
            if (conversionData != null) {
                list.remove(conversionData);
            }
            // Appending puts the entry at the end, so the plan list is in the order the entries
            // were saved, not in file-index order.
            list.add(selection);
            return;
        }
        // conversionId doubles as the index into fileList, both here and in the loop below.
        final int conversionId = selection.conversionId;
        // With applyToFollowing set, each later file gets the same scale relative to this file's
        // source image, not the same pixel size. For example, a 4000x3000 source resized to
        // 2000x1500 gives scales of 0.5, so a following 1200x800 file becomes 600x400. The source
        // size is the file's header size, known before its image is loaded.
        final FileItem source = (FileItem) convertActivity.fileList.get(conversionId);
        final double widthScale = (double) selection.destinationWidth / source.width;
        final double heightScale = (double) selection.destinationHeight / source.height;
        final int size = convertActivity.fileList.size();
        // Files before conversionId keep whatever entries they have. The loop starts at the
        // current file, so the current file too gets a rebuilt entry rather than selection itself.
        for (int i = conversionId; i < size; i++) {
            // Math.rint rounds to the nearest integer and sends halves to the even one, so a file
            // 1201 px wide at scale 0.5 gives 600.5 and is stored as 600.
            final int width = (int) Math.rint(((FileItem) convertActivity.fileList.get(i)).width * widthScale);
            final int height = (int) Math.rint(((FileItem) convertActivity.fileList.get(i)).height * heightScale);
            // Only the originating entry keeps applyToFollowing. Later entries get false, so
            // binding one of them and applying again takes the single-entry branch unless the flag
            // is set on it anew.
            final boolean applyToFollowing = i == conversionId ? selection.applyToFollowing : false;
            // Format, depth, colour space, level and the two flags are copied unchanged, so each
            // following file gets them whatever its own source properties are.
            final ConversionData conversionData2 = new ConversionData(i, width, height, selection.destinationFormat, selection.destinationDepth, selection.destinationCS, selection.destinationLevel, selection.animToSequence, selection.isLossless, applyToFollowing);
            final ConversionPlan converterData = convertActivity.getConverterData();
            // The plan is fetched again for each file, and any entry found for this index is
            // replaced by removing it and appending the new one, as in the single-entry branch.
            final ConversionData conversionData5 = converterData.findConversion(conversionData2.conversionId);
            final ArrayList list = converterData.conversionData;
            if (conversionData5 != null) {
                list.remove(conversionData5);
            }
            list.add(conversionData2);
        }
    }

    /**
     * Queues EncodeBitmapRunnable with a fresh Kotlin Ref.ObjectRef box whose element starts as
     * null. Nothing is returned to the caller.
     */
    public final void loadPreviewAsync() {
        final Ref.ObjectRef previewHolder = new Ref.ObjectRef();
        this.worker.submit(new EncodeBitmapRunnable(this, previewHolder));
    }

    /**
     * The controls are disabled before the task is queued, and this method does not enable them
     * again. cropData is the crop stored for the current file, or null when there is none.
     */
    public final void loadDetails() {
        this.setControlsEnabled(false);
        final CropData cropData = ((ConvertActivity) this.requireActivity()).getConverterData().findCrop(this.params.conversionId);
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        this.worker.submit(new androidx.emoji2.text.DispatchTask(this, cropData, holder, 2));
    }

    /**
     * Locked tints btnBinding with the primary colour and unlocked with the normal text colour.
     * onCreateView calls this with the stored field, so a recreated view shows the kept state.
     */
    public final void setAspectLocked(final boolean aspectLocked) {
        this.aspectLocked = aspectLocked;
        if (aspectLocked) {
            DrawableCompat.setTint(this.binding.btnBinding.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.primary));
        } else {
            DrawableCompat.setTint(this.binding.btnBinding.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.text_primary_color));
        }
    }

    /**
     * Accepts 1 for pixels or 2 for percent. It tints the chosen unit button primary and the other
     * with the text colour, sets the same unit icon on both size fields, and rewrites the fields
     * from params in the new unit. For example, a destination width of 2000 on a 4000-px source
     * shows 2000 in pixel mode and 50 in percent mode.
     */
    public final void setSizeMode(final int sizeMode) {
        this.sizeMode = sizeMode;
        // 0 is not a valid size mode
        if (sizeMode == 0) {
            // throw null raises a NullPointerException.
            throw null;
        }
        // After subtracting one, 0 selects pixels and 1 selects percent; any other value throws
        // NoWhenBranchMatchedException.
        final int mode = sizeMode - 1;
        Drawable drawable;
        if (mode != 0) {
            if (mode != 1) {
                throw new NoWhenBranchMatchedException();
            }
            DrawableCompat.setTint(this.binding.btnPercent.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.primary));
            DrawableCompat.setTint(this.binding.btnPixel.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.text_primary_color));
            Context context = requireContext();
            drawable = ContextCompat.getDrawable(context, com.draviren.imageconverter.R.drawable.percent);
        } else {
            DrawableCompat.setTint(this.binding.btnPixel.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.primary));
            DrawableCompat.setTint(this.binding.btnPercent.getDrawable(), requireContext().getColor(com.draviren.imageconverter.R.color.text_primary_color));
            Context context = requireContext();
            drawable = ContextCompat.getDrawable(context, com.draviren.imageconverter.R.drawable.pixel);
        }
        // -1 is TextInputLayout.END_ICON_CUSTOM, so the drawable set next is shown as a custom end
        // icon.
        this.binding.editTextLayWidth.setEndIconMode(-1);
        this.binding.editTextLayWidth.setEndIconDrawable(drawable);
        this.binding.editTextLayHeight.setEndIconMode(-1);
        this.binding.editTextLayHeight.setEndIconDrawable(drawable);
        // Rewriting the fields fires any text watchers attached to them. In onCreateView this call
        // happens before the size watchers are added.
        this.updateSizeFields(this.params.destinationWidth, this.params.destinationHeight);
    }

    /**
     * Switches the size, unit, format, depth, colour-space, level and checkbox inputs together;
     * the convert, extra and file-list buttons are not touched. When enabling, the
     * animation-to-sequence checkbox stays disabled for JPEG, HEIF and BMP, matching
     * updateFormatControls.
     */
    public final void setControlsEnabled(final boolean enabled) {
        this.binding.btnBinding.setEnabled(enabled);
        this.binding.btnPixel.setEnabled(enabled);
        this.binding.btnPercent.setEnabled(enabled);
        this.binding.editTextWidth.setEnabled(enabled);
        this.binding.editTextHeight.setEnabled(enabled);
        this.binding.editTextLayDepth.setEnabled(enabled);
        this.binding.editTextLayCs.setEnabled(enabled);
        this.binding.editTextLayFormat.setEnabled(enabled);
        this.binding.levelSlider.setEnabled(enabled);
        this.binding.checkboxLossless.setEnabled(enabled);
        this.binding.checkboxAnimFrameSeq.setEnabled(enabled);
        this.binding.checkboxApplyToFollowing.setEnabled(enabled);
        if (enabled) {
            final ImageFormat destinationFormat = this.params.destinationFormat;
            if (destinationFormat == ImageFormat.JPEG || destinationFormat == ImageFormat.HEIF || destinationFormat == ImageFormat.BMP) {
                this.binding.checkboxAnimFrameSeq.setEnabled(false);
            }
        }
    }

    /**
     * A second call does nothing, because both fields are null after the first.
     */
    public final void releaseImages() {
        if (this.sourceImage != null) {
            this.sourceImage.destroy();
        }
        this.sourceImage = null;
        if (this.convertedImage != null) {
            this.convertedImage.destroy();
        }
        this.convertedImage = null;
    }

    /**
     * Returns a Pair of a BitDepth[] and a String[] whose entries match by position;
     * setupDepthDropdown looks up a label by the index of a depth in the first array. AVIF offers
     * 8, 10 and 12 bits, JXL and PNG offer 8 and 16, and the other formats offer only 8. A format
     * not listed throws NoWhenBranchMatchedException.
     */
    public final Pair buildDepthOptions(final ImageFormat format) {
        Pair optionList;
        switch (format) {
            case AVIF: {
                final BitDepth[] values = { BitDepth.BIT_8, BitDepth.BIT_10, BitDepth.BIT_12 };
                final String[] labels = new String[3];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                labels[1] = this.getString(com.draviren.imageconverter.R.string.d_10);
                labels[2] = this.getString(com.draviren.imageconverter.R.string.d_12);
                optionList = new Pair(values, labels);
                break;
            }
            case BMP: {
                final BitDepth[] values = { BitDepth.BIT_8 };
                final String[] labels = new String[1];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                optionList = new Pair(values, labels);
                break;
            }
            case GIF: {
                final BitDepth[] values = { BitDepth.BIT_8 };
                final String[] labels = new String[1];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                optionList = new Pair(values, labels);
                break;
            }
            case HEIF: {
                final BitDepth[] values = { BitDepth.BIT_8 };
                final String[] labels = new String[1];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                optionList = new Pair(values, labels);
                break;
            }
            case JPEG: {
                final BitDepth[] values = { BitDepth.BIT_8 };
                final String[] labels = new String[1];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                optionList = new Pair(values, labels);
                break;
            }
            case JXL: {
                final BitDepth[] values = { BitDepth.BIT_8, BitDepth.BIT_16 };
                final String[] labels = new String[2];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                labels[1] = this.getString(com.draviren.imageconverter.R.string.d_16);
                optionList = new Pair(values, labels);
                break;
            }
            case PNG: {
                final BitDepth[] values = { BitDepth.BIT_8, BitDepth.BIT_16 };
                final String[] labels = new String[2];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                labels[1] = this.getString(com.draviren.imageconverter.R.string.d_16);
                optionList = new Pair(values, labels);
                break;
            }
            case WEBP: {
                final BitDepth[] values = { BitDepth.BIT_8 };
                final String[] labels = new String[1];
                labels[0] = this.getString(com.draviren.imageconverter.R.string.d_8);
                optionList = new Pair(values, labels);
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return optionList;
    }

    /**
     * Returns a Pair of a ColorSpace[] and a String[] matched by position. JPEG gives RGB and
     * grayscale, BMP gives RGB + alpha and RGB, and every other format gives all four.
     * setupColorSpaceDropdown reads labels at fixed positions that follow these orders, so
     * reordering an array here changes the label it shows.
     */
    public final Pair buildColorSpaceOptions(final ImageFormat format) {
        if (format == ImageFormat.JPEG) {
            final ColorSpace[] values = { ColorSpace.COLOR, ColorSpace.GRAY };
            final String[] labels = new String[2];
            labels[0] = this.getString(com.draviren.imageconverter.R.string.rgb);
            labels[1] = this.getString(com.draviren.imageconverter.R.string.grayscale);
            return new Pair(values, labels);
        }
        if (format == ImageFormat.BMP) {
            final ColorSpace[] values2 = { ColorSpace.COLOR_ALPHA, ColorSpace.COLOR };
            final String[] labels2 = new String[2];
            labels2[0] = this.getString(com.draviren.imageconverter.R.string.format_plus, this.getString(com.draviren.imageconverter.R.string.rgb), this.getString(com.draviren.imageconverter.R.string.alpha));
            labels2[1] = this.getString(com.draviren.imageconverter.R.string.rgb);
            return new Pair(values2, labels2);
        }
        final ColorSpace[] values3 = { ColorSpace.COLOR_ALPHA, ColorSpace.COLOR, ColorSpace.GRAY_ALPHA, ColorSpace.GRAY };
        final String[] labels3 = new String[4];
        labels3[0] = this.getString(com.draviren.imageconverter.R.string.format_plus, this.getString(com.draviren.imageconverter.R.string.rgb), this.getString(com.draviren.imageconverter.R.string.alpha));
        labels3[1] = this.getString(com.draviren.imageconverter.R.string.rgb);
        labels3[2] = this.getString(com.draviren.imageconverter.R.string.format_plus, this.getString(com.draviren.imageconverter.R.string.grayscale), this.getString(com.draviren.imageconverter.R.string.alpha));
        labels3[3] = this.getString(com.draviren.imageconverter.R.string.grayscale);
        return new Pair(values3, labels3);
    }

    /**
     * Shows the label for params.destinationCS in the colour-space field, then installs the labels
     * as the dropdown items. The ConvertItemClickListener built with 0 receives the whole options
     * Pair, values and labels together. params is not changed here.
     */
    public final void setupColorSpaceDropdown(final Pair options) {
        final FragmentConversionBinding binding = this.binding;
        final Object labels = options.getSecond();
        Editable newEditable;
        // JPEG's list has COLOR at 0 and GRAY at 1. Any other colour space has no entry there, so
        // the field is left empty instead of falling back to a default.
        if (this.params.destinationFormat == ImageFormat.JPEG) {
            switch (this.params.destinationCS) {
                case COLOR:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[0]);
                    break;
                case GRAY:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[1]);
                    break;
                default:
                    newEditable = Editable.Factory.getInstance().newEditable("");
                    break;
            }
        } else {
            // Positions 0 to 3 follow the four-entry order that buildColorSpaceOptions produces.
            switch (this.params.destinationCS) {
                case COLOR_ALPHA:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[0]);
                    break;
                case COLOR:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[1]);
                    break;
                case GRAY_ALPHA:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[2]);
                    break;
                case GRAY:
                    newEditable = Editable.Factory.getInstance().newEditable(((String[]) labels)[3]);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        binding.editTextCs.setText(newEditable);
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(this.requireContext(), com.draviren.imageconverter.R.layout.dropdown_popup_item, (Object[]) labels);
        this.binding.editTextCs.setAdapter(arrayAdapter);
        this.binding.editTextCs.setOnItemClickListener(new ConvertItemClickListener(this, options, 0));
    }

    /**
     * With more than one depth on offer, the depth field is shown and filled. Otherwise it is
     * hidden and the depth is set to 8 bits, the only value any one-entry list holds.
     */
    public final void setupDepthDropdown(final Pair options) {
        if (((Object[]) options.getFirst()).length > 1) {
            this.binding.editTextLayDepth.setVisibility(View.VISIBLE);
            final FragmentConversionBinding binding = this.binding;
            final Object labels = options.getSecond();
            // The label is the one at the depth's position in the option list. A depth that this
            // format does not offer (kept from another format) becomes the format's first one.
            if (!Arrays.asList((Object[]) options.getFirst()).contains(this.params.destinationDepth)) {
                this.params.destinationDepth = (BitDepth) ((Object[]) options.getFirst())[0];
            }
            // In PNG's list BIT_16 sits at position 1, so both branches give the same label.
            final Editable newEditable = (this.params.destinationFormat == ImageFormat.PNG && this.params.destinationDepth == BitDepth.BIT_16)
                    ? Editable.Factory.getInstance().newEditable(((String[]) labels)[1])
                    : Editable.Factory.getInstance().newEditable(((String[]) labels)[Arrays.asList((Object[]) options.getFirst()).indexOf(this.params.destinationDepth)]);
            binding.editTextDepth.setText(newEditable);
            final ArrayAdapter arrayAdapter = new ArrayAdapter<>(this.requireContext(), com.draviren.imageconverter.R.layout.dropdown_popup_item, (Object[]) labels);
            this.binding.editTextDepth.setAdapter(arrayAdapter);
            // The depth dropdown's listener is built with 2, while the colour-space listener uses
            // 0 and the format listener uses 1.
            this.binding.editTextDepth.setOnItemClickListener(new ConvertItemClickListener(this, options, 2));
        }
        else {
            this.binding.editTextLayDepth.setVisibility(View.GONE);
            this.params.destinationDepth = BitDepth.BIT_8;
        }
    }

    /**
     * Brings the lossless checkbox, level row, level title, percent text and animation checkbox in
     * line with params.destinationFormat, filling in the format's default level when none is set.
     * Setting checked state and slider value here notifies any listeners already attached to those
     * controls.
     */
    public final void updateFormatControls() {
        final ImageFormat destinationFormat = this.params.destinationFormat;
        // Formats outside AVIF, HEIF, JXL, PNG and WEBP cannot stay lossless, so their flag is
        // cleared. The visibility set in this block is replaced a few lines below, where PNG's
        // checkbox is also hidden while its flag is left as it was.
        if (destinationFormat != ImageFormat.AVIF && destinationFormat != ImageFormat.HEIF && destinationFormat != ImageFormat.JXL && destinationFormat != ImageFormat.PNG && destinationFormat != ImageFormat.WEBP) {
            this.binding.checkboxLossless.setVisibility(View.GONE);
            this.params.isLossless = false;
        }
        else {
            this.binding.checkboxLossless.setVisibility(View.VISIBLE);
        }
        // Lossless shows the level as compression and lossy shows it as quality.
        if (this.params.isLossless) {
            this.binding.textLevelTitle.setText(this.getString(com.draviren.imageconverter.R.string.compression));
        }
        else {
            this.binding.textLevelTitle.setText(this.getString(com.draviren.imageconverter.R.string.quality));
        }
        final View view = this.binding.levelLayout;
        final ImageFormat levelFormat = this.params.destinationFormat;
        // GIF and BMP have no level, so the level row is hidden for them.
        view.setVisibility(levelFormat != ImageFormat.GIF && levelFormat != ImageFormat.BMP ? View.VISIBLE : View.GONE);
        final View view2 = this.binding.checkboxLossless;
        final ImageFormat losslessFormat = this.params.destinationFormat;
        // This visibility is the one that lasts: among the eight formats the dropdown offers, the
        // checkbox shows only for AVIF, HEIF, JXL and WEBP.
        view2.setVisibility(losslessFormat != ImageFormat.JPEG && losslessFormat != ImageFormat.PNG && losslessFormat != ImageFormat.GIF && losslessFormat != ImageFormat.BMP ? View.VISIBLE : View.GONE);
        final ConversionData params = this.params;
        float level = 0.0f;
        // Fall back to the format's default level when none is set yet
        if (params.conversionId < 0 || params.destinationLevel < 0.0f) {
            // A conversionId below 0 also replaces a level that is already set. For example, a
            // fresh JPEG page takes the encoder's default quality and AVIF takes 0.7, while BMP
            // and GIF keep 0, whose slider is hidden.
            switch (params.destinationFormat) {
                case AVIF:
                case HEIF:
                    level = 0.7f;
                    break;
                case BMP:
                case GIF:
                    break;
                case JPEG:
                    level = new JpegEncoderParams().getQuality();
                    break;
                case JXL:
                    level = 0.6f;
                    break;
                case PNG:
                    level = new PngEncoderParams(false).getCompressionLevel();
                    break;
                case WEBP:
                    // WEBP's default depends on isLossless, so it is read after the reset above.
                    level = this.params.isLossless ? new WebpEncoderParams(false).getCompression()
                            : new WebpEncoderParams(false).getQuality();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            params.destinationLevel = level;
        }
        this.binding.levelSlider.setValue(this.params.destinationLevel);
        // The level, a fraction, is shown as a rounded percent, so 0.7 becomes 70.
        this.binding.textLevel.setText(this.getString(com.draviren.imageconverter.R.string.format_percent, (int) (float) Math.rint(this.params.destinationLevel * 100)));
        this.binding.checkboxLossless.setChecked(this.params.isLossless);
        this.binding.checkboxAnimFrameSeq.setChecked(this.params.animToSequence);
        final ImageFormat sequenceFormat = this.params.destinationFormat;
        // JPEG, HEIF and BMP force the checkbox checked and disabled, and setControlsEnabled keeps
        // it disabled for the same three formats.
        if (sequenceFormat != ImageFormat.JPEG && sequenceFormat != ImageFormat.HEIF && sequenceFormat != ImageFormat.BMP) {
            this.binding.checkboxAnimFrameSeq.setEnabled(true);
        }
        else {
            this.binding.checkboxAnimFrameSeq.setChecked(true);
            this.binding.checkboxAnimFrameSeq.setEnabled(false);
        }
    }

    /**
     * Fills the format dropdown from the eight formats, using each format's toString as its label
     * so the current format's text matches an entry. It then rebuilds the depth and colour-space
     * dropdowns for that format and updates the format-dependent controls. setupDepthDropdown may
     * replace params.destinationDepth with the format's first depth.
     */
    public final void setupFormatDropdown() {
        final ImageFormat[] values = { ImageFormat.AVIF, ImageFormat.BMP, ImageFormat.GIF, ImageFormat.HEIF, ImageFormat.JPEG, ImageFormat.JXL, ImageFormat.PNG, ImageFormat.WEBP };
        final String[] labels = new String[8];
        labels[0] = values[0].toString();
        labels[1] = values[1].toString();
        labels[2] = values[2].toString();
        labels[3] = values[3].toString();
        labels[4] = values[4].toString();
        labels[5] = values[5].toString();
        labels[6] = values[6].toString();
        labels[7] = values[7].toString();
        final Pair optionList = new Pair(values, labels);
        final FragmentConversionBinding binding = this.binding;
        final Editable newEditable = Editable.Factory.getInstance().newEditable(this.params.destinationFormat.toString());
        binding.editTextFormat.setText(newEditable);
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(this.requireContext(), com.draviren.imageconverter.R.layout.dropdown_popup_item, labels);
        this.binding.editTextFormat.setAdapter(arrayAdapter);
        // The 1 tells the shared listener class that it serves the format list.
        this.binding.editTextFormat.setOnItemClickListener(new ConvertItemClickListener(this, optionList, 1));
        this.setupDepthDropdown(this.buildDepthOptions(this.params.destinationFormat));
        this.setupColorSpaceDropdown(this.buildColorSpaceOptions(this.params.destinationFormat));
        this.updateFormatControls();
    }

    /**
     * Fills the after-conversion texts with the dimensions and bit depth, the colour-space label
     * and the file size. A negative size leaves the size text as it was, so a caller without a
     * size can pass -1.
     */
    public final void updateInfoText(final int width, final int height, final byte depth, final ColorSpace colorSpace, final long size) {
        this.binding.textAfterInfo1.setText(this.getString(com.draviren.imageconverter.R.string.format_bracket, this.getString(com.draviren.imageconverter.R.string.format_x, String.valueOf(width), String.valueOf(height)), this.getString(com.draviren.imageconverter.R.string.bit, depth)));
        final TextView textView = this.binding.textAfterInfo2;
        final String s = colorSpaceLabel(this.requireContext(), colorSpace);
        textView.setText(s);
        if (size >= 0L) {
            this.binding.textAfterSize.setText(Formatter.formatFileSize(this.requireContext(), size));
        }
    }

    /**
     * The colour space as the info texts name it, e.g. "RGB + Alpha". A color space not listed here
     * gives an empty string.
     */
    public static String colorSpaceLabel(final Context context, final ColorSpace colorSpace) {
        String s = "";
        if (colorSpace == ColorSpace.COLOR_ALPHA) {
            s = context.getString(com.draviren.imageconverter.R.string.format_plus, context.getString(com.draviren.imageconverter.R.string.rgb), context.getString(com.draviren.imageconverter.R.string.alpha));
        }
        else if (colorSpace == ColorSpace.COLOR) {
            s = context.getString(com.draviren.imageconverter.R.string.rgb);
        }
        else if (colorSpace == ColorSpace.GRAY_ALPHA) {
            s = context.getString(com.draviren.imageconverter.R.string.format_plus, context.getString(com.draviren.imageconverter.R.string.grayscale), context.getString(com.draviren.imageconverter.R.string.alpha));
        }
        else if (colorSpace == ColorSpace.GRAY) {
            s = context.getString(com.draviren.imageconverter.R.string.grayscale);
        }
        return s;
    }

    /**
     * Writes width and height into the size fields, in pixels or, in mode 2, as a rounded percent.
     * The percent is taken of the current file's crop if it has one, and of the loaded source
     * image otherwise.
     */
    public final void updateSizeFields(final int width, final int height) {
        final CropData cropData = ((ConvertActivity) this.requireActivity()).getConverterData().findCrop(this.params.conversionId);
        final FragmentConversionBinding binding = this.binding;
        final Editable.Factory instance = Editable.Factory.getInstance();
        String widthText;
        if (this.sizeMode == 2) {
            if (cropData != null) {
                // The crop edges are taken on the rotated image, so width is measured against the
                // crop's own width. For example, a crop from left 100 to right 1100 is 1000 px
                // wide, and a width of 500 shows "50".
                widthText = String.valueOf((int) (float) Math.rint((float) width / (cropData.rightPaddingPx - cropData.leftPaddingPx) * 100.0f));
            }
            else {
                // Without a crop the percent is taken of the loaded source image, so sourceImage
                // must not be null here. A width of 333 on a 1000-px image gives 33.3, shown as
                // 33.
                widthText = String.valueOf((int) (float) Math.rint((float) width / this.sourceImage.getWidth() * 100.0f));
            }
        }
        else {
            widthText = String.valueOf(width);
        }
        binding.editTextWidth.setText(instance.newEditable(widthText));
        final FragmentConversionBinding binding2 = this.binding;
        final Editable.Factory instance2 = Editable.Factory.getInstance();
        String heightText;
        if (this.sizeMode == 2) {
            if (cropData != null) {
                // Height follows the same rule as width: 750 against a crop from top 0 to bottom
                // 1500 shows 50.
                heightText = String.valueOf((int) (float) Math.rint((float) height / (cropData.bottomPaddingPx - cropData.topPaddingPx) * 100.0f));
            }
            else {
                heightText = String.valueOf((int) (float) Math.rint((float) height / this.sourceImage.getHeight() * 100.0f));
            }
        }
        else {
            heightText = String.valueOf(height);
        }
        binding2.editTextHeight.setText(instance2.newEditable(heightText));
    }

    /**
     * Switches the page to file index. It stores the previous file's edits, loads this file's
     * settings, resets the preview area and queues a ConversionTaskRunnable for it. The order
     * matters: applyParams must run while params still holds the previous file, and conversionId
     * is set only after the preferences check that relies on it being below 0.
     */
    public final void bindSelection(final int index, final FileItem sel) {
        final MaterialCheckBox materialCheckBox = this.binding.checkboxAnimFrameSeq;
        // The animation checkbox is shown only when the activity's hasAnimated flag is set.
        materialCheckBox.setVisibility(((ConvertActivity) this.requireActivity()).hasAnimated ? View.VISIBLE : View.GONE);
        if (this.params.conversionId != -1) {
            this.applyParams(this.params);
        }
        final ConversionData conversionData = ((ConvertActivity) this.requireActivity()).getConverterData().findConversion(index);
        // With no stored entry, the page starts from the same defaults as the field initialiser.
        this.params = conversionData == null
                ? new ConversionData(-1, 0, 0, ImageFormat.JPEG, BitDepth.BIT_8, ColorSpace.COLOR, -1.0f, false, false, false)
                : conversionData;
        // Stored settings are used only for a file that has no saved ConversionData yet
        // (conversionId still below 0), and only once some were stored. A file that was already
        // edited keeps its own values.
        if (this.prefs.getBoolean("use_last_params", true) && this.params.conversionId < 0 && this.prefs.contains("format")) {
            final ConversionData params = this.params;
            ImageFormat destinationFormat;
            try {
                // Preferences hold enum ordinals written by onDestroyView, so reordering
                // ImageFormat, BitDepth or ColorSpace changes what a stored value means. An
                // ordinal out of range, or a value stored with another type, throws and falls back
                // to the default named in the catch.
                final ImageFormat[] values = ImageFormat.values();
                destinationFormat = values[this.prefs.getInt("format", 0)];
            }
            catch (Exception ex) {
                destinationFormat = ImageFormat.JPEG;
            }
            params.destinationFormat = destinationFormat;
            BitDepth bitDepth;
            try {
                final BitDepth[] values2 = BitDepth.values();
                bitDepth = values2[this.prefs.getInt("depth", 0)];
            }
            catch (Exception ex2) {
                bitDepth = BitDepth.BIT_8;
            }
            this.params.destinationDepth = bitDepth;
            ColorSpace destinationCS;
            try {
                final ColorSpace[] values3 = ColorSpace.values();
                destinationCS = values3[this.prefs.getInt("cs", 0)];
            }
            catch (Exception ex3) {
                destinationCS = ColorSpace.COLOR;
            }
            this.params.destinationCS = destinationCS;
            // A saved level is clamped to the range 0 to 1, which is the range the slider and the
            // percent text expect. None saved, or a negative one, is -1: the format's default.
            float destinationLevel = this.prefs.getFloat("level", -1.0f);
            if (destinationLevel < 0.0f) {
                destinationLevel = -1.0f;
            }
            if (destinationLevel > 1.0f) {
                destinationLevel = 1.0f;
            }
            this.params.destinationLevel = destinationLevel;
            // isLossless falls back to its current value when none is stored. Width and height are
            // never taken from preferences.
            this.params.isLossless = this.prefs.getBoolean("is_lossless", this.params.isLossless);
        }
        this.params.conversionId = index;
        final int width = sel.width;
        final int height = sel.height;
        // A zero width or height means no size was chosen yet, so the file's own dimensions are
        // used, or its cropped size when a crop was carried to it.
        if (this.params.destinationWidth == 0 || this.params.destinationHeight == 0) {
            // For example, a crop from left 100 to right 1100 and top 50 to bottom 850 gives
            // 1000x800.
            final CropData crop = ((ConvertActivity) this.requireActivity()).getConverterData().findCrop(index);
            this.params.destinationWidth = crop == null ? width : crop.rightPaddingPx - crop.leftPaddingPx;
            this.params.destinationHeight = crop == null ? height : crop.bottomPaddingPx - crop.topPaddingPx;
        }
        // The worker is cleared before this file's task is submitted at the end of the method.
        this.worker.clear();
        final ConvertActivity convertActivity = (ConvertActivity) this.requireActivity();
        // Resets the preview: the image is cleared, the progress bar shown, and the failure views
        // and all four info texts hidden.
        this.binding.imgPreview.setImageDrawable(null);
        this.binding.progress.setVisibility(View.VISIBLE);
        this.binding.imgFailed.setVisibility(View.INVISIBLE);
        this.binding.textFailed.setVisibility(View.INVISIBLE);
        this.binding.textBeforeInfo1.setVisibility(View.GONE);
        this.binding.textBeforeInfo2.setVisibility(View.GONE);
        this.binding.textAfterInfo1.setVisibility(View.GONE);
        this.binding.textAfterInfo2.setVisibility(View.GONE);
        // Both dimensions zero marks a file whose header gave no size, and its errorMessage is
        // shown instead of the info texts. A file with only one zero dimension still takes the
        // info branch.
        if (width == 0 && height == 0) {
            showMessage(this, sel.errorMessage);
        }
        else {
            // The before texts show the file's header size, depth, colour space and file size. The
            // after texts reuse the source depth, colour space and size with the destination
            // dimensions.
            this.binding.textBeforeInfo1.setText(this.getString(com.draviren.imageconverter.R.string.format_bracket, this.getString(com.draviren.imageconverter.R.string.format_x, String.valueOf(width), String.valueOf(height)), this.getString(com.draviren.imageconverter.R.string.bit, sel.depth)));
            final TextView textView = this.binding.textBeforeInfo2;
            final String s = colorSpaceLabel(this.requireContext(), sel.colorSpace);
            textView.setText(s);
            this.binding.textBeforeSize.setText(Formatter.formatFileSize(this.requireContext(), sel.size));
            this.updateInfoText(this.params.destinationWidth, this.params.destinationHeight, sel.depth, sel.colorSpace, sel.size);
        }
        // Submitted in both branches, including after an error message was shown.
        this.worker.submit(new ConversionTaskRunnable(this, sel, index, convertActivity, 0));
    }

    /**
     * After every required view is found, it builds the binding, starts the worker and waits for
     * it, fills the controls, and only then attaches the listeners. A file the activity still has
     * selected is then bound again.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle savedInstanceState) {
        final View view = inflater.inflate(com.draviren.imageconverter.R.layout.fragment_conversion, group, false);
        int id;
        // Each required child view is looked up in turn; the first missing one is reported below.
        bind:
        {
            id = com.draviren.imageconverter.R.id.btn_binding;
            final ImageButton btnBinding = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnBinding == null) break bind;
            id = com.draviren.imageconverter.R.id.btn_convert;
            final MaterialButton btnConvert = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (btnConvert == null) break bind;
            id = com.draviren.imageconverter.R.id.btn_extra;
            final ImageButton btnExtra = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnExtra == null) break bind;
            id = com.draviren.imageconverter.R.id.btn_file_list;
            final ImageButton btnFileList = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnFileList == null) break bind;
            id = com.draviren.imageconverter.R.id.btn_percent;
            final ImageButton btnPercent = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnPercent == null) break bind;
            id = com.draviren.imageconverter.R.id.btn_pixel;
            final ImageButton btnPixel = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnPixel == null) break bind;
            id = com.draviren.imageconverter.R.id.checkbox_anim_frame_seq;
            final MaterialCheckBox checkboxAnimFrameSeq = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
            if (checkboxAnimFrameSeq == null) break bind;
            id = com.draviren.imageconverter.R.id.checkbox_apply_to_following;
            final MaterialCheckBox checkboxApplyToFollowing = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
            if (checkboxApplyToFollowing == null) break bind;
            id = com.draviren.imageconverter.R.id.checkbox_lossless;
            final MaterialCheckBox checkboxLossless = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
            if (checkboxLossless == null) break bind;
            id = com.draviren.imageconverter.R.id.dimensions_layout;
            // Some views are only checked for presence and are not passed to the binding.
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.editText_cs;
            final MaterialAutoCompleteTextView editTextCs = (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (editTextCs == null) break bind;
            id = com.draviren.imageconverter.R.id.editText_depth;
            final MaterialAutoCompleteTextView editTextDepth = (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (editTextDepth == null) break bind;
            id = com.draviren.imageconverter.R.id.editText_format;
            final MaterialAutoCompleteTextView editTextFormat = (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (editTextFormat == null) break bind;
            id = com.draviren.imageconverter.R.id.editText_height;
            final TextInputEditText editTextHeight = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (editTextHeight == null) break bind;
            id = com.draviren.imageconverter.R.id.editTextLay_cs;
            final TextInputLayout editTextLayCs = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (editTextLayCs == null) break bind;
            id = com.draviren.imageconverter.R.id.editTextLay_depth;
            final TextInputLayout editTextLayDepth = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (editTextLayDepth == null) break bind;
            id = com.draviren.imageconverter.R.id.editTextLay_format;
            final TextInputLayout editTextLayFormat = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (editTextLayFormat == null) break bind;
            id = com.draviren.imageconverter.R.id.editTextLay_height;
            final TextInputLayout editTextLayHeight = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (editTextLayHeight == null) break bind;
            id = com.draviren.imageconverter.R.id.editTextLay_width;
            final TextInputLayout editTextLayWidth = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (editTextLayWidth == null) break bind;
            id = com.draviren.imageconverter.R.id.editText_width;
            final TextInputEditText editTextWidth = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (editTextWidth == null) break bind;
            id = com.draviren.imageconverter.R.id.extensionParam_layout;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.img_failed;
            final ImageView imgFailed = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imgFailed == null) break bind;
            id = com.draviren.imageconverter.R.id.img_preview;
            final ImageView imgPreview = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imgPreview == null) break bind;
            id = com.draviren.imageconverter.R.id.layout_left_btns;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.layout_right_btns;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.level_layout;
            final LinearLayout levelLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (levelLayout == null) break bind;
            id = com.draviren.imageconverter.R.id.level_slider;
            final Slider levelSlider = (Slider) ViewBindings.findChildViewById(view, id);
            if (levelSlider == null) break bind;
            id = com.draviren.imageconverter.R.id.params_lay;
            final FrameLayout paramsLay = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (paramsLay == null) break bind;
            id = com.draviren.imageconverter.R.id.progress;
            final ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progress == null) break bind;
            id = com.draviren.imageconverter.R.id.root_layout;
            if ((ScrollView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.screen_layout;
            if ((ConstraintLayout) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.separator;
            final View separator = ViewBindings.findChildViewById(view, id);
            if (separator == null) break bind;
            id = com.draviren.imageconverter.R.id.text_after;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.text_after_info1;
            final TextView textAfterInfo1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textAfterInfo1 == null) break bind;
            id = com.draviren.imageconverter.R.id.text_after_info2;
            final TextView textAfterInfo2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textAfterInfo2 == null) break bind;
            id = com.draviren.imageconverter.R.id.text_after_size;
            final TextView textAfterSize = (TextView) ViewBindings.findChildViewById(view, id);
            if (textAfterSize == null) break bind;
            id = com.draviren.imageconverter.R.id.text_before;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;
            id = com.draviren.imageconverter.R.id.text_before_info1;
            final TextView textBeforeInfo1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textBeforeInfo1 == null) break bind;
            id = com.draviren.imageconverter.R.id.text_before_info2;
            final TextView textBeforeInfo2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textBeforeInfo2 == null) break bind;
            id = com.draviren.imageconverter.R.id.text_before_size;
            final TextView textBeforeSize = (TextView) ViewBindings.findChildViewById(view, id);
            if (textBeforeSize == null) break bind;
            id = com.draviren.imageconverter.R.id.text_failed;
            final TextView textFailed = (TextView) ViewBindings.findChildViewById(view, id);
            if (textFailed == null) break bind;
            id = com.draviren.imageconverter.R.id.text_level;
            final TextView textLevel = (TextView) ViewBindings.findChildViewById(view, id);
            if (textLevel == null) break bind;
            id = com.draviren.imageconverter.R.id.text_level_title;
            final TextView textLevelTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (textLevelTitle == null) break bind;
            id = com.draviren.imageconverter.R.id.title_params;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break bind;

            this.binding = new FragmentConversionBinding(view, btnBinding, btnConvert, btnExtra, btnFileList, btnPercent,
                    btnPixel, checkboxAnimFrameSeq, checkboxApplyToFollowing, checkboxLossless, editTextCs, editTextDepth,
                    editTextFormat, editTextHeight, editTextLayCs, editTextLayDepth, editTextLayFormat, editTextLayHeight,
                    editTextLayWidth, editTextWidth, imgFailed, imgPreview, levelLayout, levelSlider, paramsLay, progress,
                    separator, textAfterInfo1, textAfterInfo2, textAfterSize, textBeforeInfo1, textBeforeInfo2,
                    textBeforeSize, textFailed, textLevel, textLevelTitle);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.requireContext());
            // View.post runs this later on the main thread instead of during onCreateView.
            this.binding.imgPreview.post(new MeasureViewRunnable(this, 0));
            final BackgroundWorker worker = this.worker;
            worker.start();
            // Wait until the worker thread is ready to accept tasks.
            try {
                while (worker.handler == null) {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException e) {
                // sneakyThrow rethrows the InterruptedException unchanged. The throw keyword only
                // satisfies the compiler, since sneakyThrow never returns.
                throw sneakyThrow(e);
            }
            // Filled before any listener is attached below, so setting the format, level and
            // checkbox values here fires none of this page's listeners.
            this.setupFormatDropdown();
            this.binding.btnFileList.setOnClickListener(new ConvertClickListener(this, 0));
            this.binding.btnExtra.setOnClickListener(new ConvertClickListener(this, 1));
            this.binding.levelSlider.addOnChangeListener(new SliderChangeListener(1, this));
            this.binding.levelSlider.addOnSliderTouchListener(new SliderListener(1, this));
            // These calls restore the lock and unit state, which the fragment's fields keep while
            // a view is recreated. setSizeMode also fills the size fields before their text
            // watchers exist.
            this.setAspectLocked(this.aspectLocked);
            this.setSizeMode(this.sizeMode);
            this.binding.btnConvert.setOnClickListener(new ConvertClickListener(this, 2));
            this.binding.btnBinding.setOnClickListener(new ConvertClickListener(this, 3));
            this.binding.btnPixel.setOnClickListener(new ConvertClickListener(this, 4));
            this.binding.btnPercent.setOnClickListener(new ConvertClickListener(this, 5));
            // One box, starting as the string "0", is shared by the two TextSnapshotWatcher and
            // the two SizeTextWatcher instances. TextView notifies watchers in the order they were
            // added, so for each field the snapshot watcher runs before the size watcher.
            final Ref.ObjectRef bitmapHolder = new Ref.ObjectRef();
            bitmapHolder.element = "0";
            final TextView widthField = this.binding.editTextWidth;
            widthField.addTextChangedListener(new TextSnapshotWatcher(4, bitmapHolder));
            final TextView heightField = this.binding.editTextHeight;
            heightField.addTextChangedListener(new TextSnapshotWatcher(5, bitmapHolder));
            this.binding.editTextWidth.setOnFocusChangeListener(new DimensionFocusListener(this, 0));
            this.binding.editTextHeight.setOnFocusChangeListener(new DimensionFocusListener(this, 1));
            final TextView widthField2 = this.binding.editTextWidth;
            widthField2.addTextChangedListener(new SizeTextWatcher(0, this, bitmapHolder));
            final TextView heightField2 = this.binding.editTextHeight;
            heightField2.addTextChangedListener(new SizeTextWatcher(1, this, bitmapHolder));
            this.binding.checkboxLossless.setOnCheckedChangeListener(new OptionCheckedListener(this, 0));
            this.binding.checkboxAnimFrameSeq.setOnCheckedChangeListener(new OptionCheckedListener(this, 1));
            this.binding.checkboxApplyToFollowing.setOnCheckedChangeListener(new OptionCheckedListener(this, 2));
            // A page made again after the activity was recreated shows the file still selected.
            final Pair selected = ((ConvertActivity) this.requireActivity()).selectedItem;
            if (selected != null) {
                this.bindSelection(((Number) selected.getFirst()).intValue(), (FileItem) selected.getSecond());
            }
            final View root = this.binding.root;
            return root;
        }
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * While suspended is set, only pendingRestore is recorded, and params, the images and the
     * worker stay as they are. Otherwise the current settings are saved as the last-used ones that
     * bindSelection reads for a new file, both images are destroyed, and the worker is cleared and
     * interrupted. binding is set to null first, so any later code that reaches views through it
     * gets null.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
        if (this.suspended) {
            this.pendingRestore = true;
            return;
        }
        // The ordinals and the raw level are saved with apply(), which writes asynchronously. The
        // level may be -1, which bindSelection reads back as the format default.
        this.prefs.edit().putInt("format", this.params.destinationFormat.ordinal()).putInt("depth", this.params.destinationDepth.ordinal()).putInt("cs", this.params.destinationCS.ordinal()).putFloat("level", this.params.destinationLevel).putBoolean("is_lossless", this.params.isLossless).apply();
        this.releaseImages();
        final BackgroundWorker worker = this.worker;
        worker.clear();
        worker.interrupt();
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates. At
        // the call site T becomes RuntimeException, so no throws clause is needed there.
        throw (T) thrown;
    }
}

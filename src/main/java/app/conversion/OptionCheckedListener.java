/*
 * Copies a switch's state into the fragment's params: kind 0 sets lossless, kind 1 sets
 * animation-to-sequence and any other kind sets applyToFollowing.
 */
package app.conversion;

import android.widget.CompoundButton;

import app.databinding.FragmentConversionBinding;

import com.draviren.imageconverter.R;

import java.util.Objects;

public final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ConversionFragment fragment;

    public OptionCheckedListener(ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                ConversionFragment fragment = this.fragment;
                // The label in convertedDataSizeView reads compression when checked and quality
                // when not; unlike the dropdown listeners, no detail or preview reload follows.
                fragment.params.isLossless = isChecked;
                if (isChecked) {
                    FragmentConversionBinding binding = fragment.binding;
                    Objects.requireNonNull(binding);
                    binding.convertedDataSizeView.setText(fragment.getString(R.string.compression));
                    return;
                } else {
                    FragmentConversionBinding binding2 = fragment.binding;
                    Objects.requireNonNull(binding2);
                    binding2.convertedDataSizeView.setText(fragment.getString(R.string.quality));
                    return;
                }
            case 1:
                ConversionFragment conversionFragment2 = this.fragment;
                // Only the flag changes here; ConvertClickListener carries it into the settings it
                // copies to other files.
                conversionFragment2.params.animToSequence = isChecked;
                return;
            default:
                ConversionFragment conversionFragment3 = this.fragment;
                conversionFragment3.params.applyToFollowing = isChecked;
                return;
        }
    }
}

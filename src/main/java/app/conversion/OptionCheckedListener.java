package app.conversion;

import android.widget.CompoundButton;

import app.databinding.FragmentConversionBinding;

import com.draviren.imageconverter.R;

import java.util.Objects;

/**
 * Checkbox handler whose action is picked by kind. 0 sets lossless, 1 sets animToSequence and any
 * other kind sets applyToFollowing. Only kind 0 changes a view.
 */
public final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ConversionFragment fragment;

    public OptionCheckedListener(ConversionFragment conversionFragment, int i) {
        this.kind = i;
        this.fragment = conversionFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                ConversionFragment conversionFragment = this.fragment;
                conversionFragment.params.isLossless = z;
                // The size label follows the lossless flag: compression text when set, quality
                // text when cleared.
                if (z) {
                    FragmentConversionBinding binding = conversionFragment.binding;
                    Objects.requireNonNull(binding);
                    binding.convertedDataSizeView.setText(conversionFragment.getString(R.string.compression));
                    return;
                } else {
                    FragmentConversionBinding binding2 = conversionFragment.binding;
                    Objects.requireNonNull(binding2);
                    binding2.convertedDataSizeView.setText(conversionFragment.getString(R.string.quality));
                    return;
                }
            case 1:
                ConversionFragment conversionFragment2 = this.fragment;
                // Unlike the dropdown and size changes, no details or preview reload is triggered
                // here.
                conversionFragment2.params.animToSequence = z;
                return;
            default:
                ConversionFragment conversionFragment3 = this.fragment;
                conversionFragment3.params.applyToFollowing = z;
                return;
        }
    }
}

/*
 * Copies a slider's value into a stored parameter and a percent label. Kind 0 sets CropActivity's
 * background-removal strength and its strength text. Any other kind sets ConversionFragment's
 * destinationLevel and its percent text. The owner is cast per kind, so it must be a CropActivity
 * for kind 0 and a ConversionFragment otherwise.
 */
package app.callbacks;

import app.checks.NullChecks;
import app.databinding.ActivityCropBinding;
import app.databinding.FragmentConversionBinding;
import app.conversion.ConversionFragment;
import app.convert.CropData;
import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.CropActivity;
import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int kind;

    public final Object owner;

    public SliderChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        int kind2 = this.kind;
        Object obj = this.owner;
        switch (kind2) {
            case 0: {
                Object[] objArr = new Object[1];
                CropActivity activity = (CropActivity) obj;
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(slider, "<anonymous parameter 0>");
                CropData cropData = activity.cropData;
                NullChecks.checkNotNull(cropData);
                cropData.removeBackgroundStrength = value;
                ActivityCropBinding binding = activity.getBinding();
                CropData cropData2 = activity.cropData;
                NullChecks.checkNotNull(cropData2);
                // The int cast truncates toward zero, so a strength of 0.456 shows as 45.
                objArr[0] = (int) (cropData2.removeBackgroundStrength * 100);
                binding.strengthText.setText(activity.getString(R.string.format_percent, objArr));
                return;
            }
            default: {
                Object[] objArr2 = new Object[1];
                ConversionFragment fragment = (ConversionFragment) obj;
                NullChecks.checkParameter(fragment, "this$0");
                NullChecks.checkParameter(slider, "<anonymous parameter 0>");
                // The value is stored before binding is checked, so it is kept even if that check
                // fails.
                fragment.params.destinationLevel = value;
                FragmentConversionBinding binding = fragment.binding;
                NullChecks.checkNotNull(binding);
                // Rounds to the nearest whole number, unlike the crop branch: 0.456 shows as 46
                // here. rint sends a tie to the even neighbour, so 0.125 (12.5) shows as 12.
                objArr2[0] = (int) (float) Math.rint(fragment.params.destinationLevel * 100);
                binding.percentText.setText(fragment.getString(R.string.format_percent, objArr2));
                return;
            }
        }
    }
}

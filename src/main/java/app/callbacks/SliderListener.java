/*
 * Acts only when a slider touch ends, so dragging does no work until release. Kind 0 treats target
 * as a CropActivity and sets its background removal strength; any other kind treats target as a
 * ConversionFragment and sets its destination level. Either way the new value is shown as a whole
 * percent before the dependent refresh runs.
 */
package app.callbacks;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.CropActivity;
import com.google.android.material.slider.Slider;

import app.convert.CropData;
import app.databinding.ActivityCropBinding;
import app.databinding.FragmentConversionBinding;
import app.conversion.ConversionFragment;

public final class SliderListener implements Slider.OnSliderTouchListener {
	public final int kind;

	/**
	 * Must be of the type matching kind, or the cast in onStopTrackingTouch throws
	 * ClassCastException.
	 */
	public final Object target;

	public SliderListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onStartTrackingTouch(Slider slider) {
	}

	@Override
	public final void onStopTrackingTouch(Slider slider) {
		switch (this.kind) {
			case 0: {
				CropActivity cropActivity = (CropActivity) target;
				CropData cropData = cropActivity.cropData;
				cropData.removeBackgroundStrength = slider.getValue();
				ActivityCropBinding binding = cropActivity.getBinding();
				// Truncates toward zero: a strength of 0.456 shows as 45.
				String percentText = cropActivity.getString(R.string.format_percent, new Object[]{(int) (cropActivity.cropData.removeBackgroundStrength * 100.0f)});
				binding.strengthPercentText.setText(percentText);
				cropActivity.updatePreview(7);
				return;
			}
			default: {
				ConversionFragment conversionFragment = (ConversionFragment) target;
				conversionFragment.params.destinationLevel = slider.getValue();
				FragmentConversionBinding fragmentConversionBinding = conversionFragment.binding;
				// Rounds instead of truncating: a level of 0.456 shows as 46.
				String percentText2 = conversionFragment.getString(R.string.format_percent, new Object[]{(int) ((float) Math.rint(conversionFragment.params.destinationLevel * 100.0f))});
				fragmentConversionBinding.qualityPercentText.setText(percentText2);
				conversionFragment.loadDetails();
				conversionFragment.loadPreviewAsync();
				return;
			}
		}
	}
}

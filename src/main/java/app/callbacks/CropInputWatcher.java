/*
 * Validates each change to one of four crop edge fields. The text is parsed, converted from
 * percent to pixels when the activity's unit is 2, and the resulting crop size is checked against
 * the activity's limits. A passing value is stored in the shared cropData; a failing one puts the
 * field back to previousText and shows the limit message. previousText must already hold the
 * pre-edit text when this runs, which TextSnapshotWatcher records in beforeTextChanged.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.draviren.imageconverter.activity.CropActivity;

import kotlin.jvm.internal.Ref;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.LimitChecker;
import app.convert.PixelLimitException;
import app.databinding.ActivityCropBinding;

public final class CropInputWatcher implements TextWatcher {
	/**
	 * Selects the edge this watcher edits: 0 top, 1 bottom, 2 left, any other value right.
	 */
	public final int kind;

	public final CropActivity activity;

	// Text of the field before the current edit, restored when the new value is rejected
	public final Ref.ObjectRef<String> previousText;

	public CropInputWatcher(CropActivity activity, Ref.ObjectRef<String> previousText, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.previousText = previousText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		int paddingValue;
		// Empty text changes nothing, so clearing a field leaves the last stored padding in
		// cropData.
		if (charSequence.length() != 0) {
			try {
				if (this.activity.unit == 2) {
					// Percent input is converted to pixels of the matching image side
					int side = (this.kind == 0 || this.kind == 1) ? this.activity.getDisplayHeight() : this.activity.getDisplayWidth();
					// Example: 25 typed into the top field with a display height of 1000 gives
					// rint(0.25 * 1000) = 250 px; left and right use the display width instead.
					paddingValue = (int) ((float) Math.rint(Integer.parseInt(charSequence.toString()) / 100.0F * side));
				} else {
					paddingValue = Integer.parseInt(charSequence.toString());
				}
			} catch (NumberFormatException e) {
				// A number too long for an int is ignored like empty text.
				return;
			}
			// Each case computes the crop size with the new value in place of its own edge and the
			// stored values of the other edges, and writes to cropData only after the check
			// passes, so a rejected value never reaches it.
			switch (this.kind) {
				case 0: {
					CropData cropData = this.activity.cropData;
					int width = cropData.rightPaddingPx - this.activity.cropData.leftPaddingPx;
					try {
						LimitChecker limitChecker = this.activity.limits;
						CropData cropData2 = this.activity.cropData;
						// Example: stored bottom 800 and new top 300 give a height of 500. Nothing
						// here keeps top below bottom, so the height can be zero or negative.
						int height = cropData2.bottomPaddingPx - paddingValue;
						FileItem fileItem = this.activity.header;
						limitChecker.check(this.activity, width, height, fileItem.depth);
					} catch (PixelLimitException e2) {
						CropActivity cropActivity = this.activity;
						ActivityCropBinding binding = cropActivity.getBinding();
						// setText with the old text makes the field's watchers run again, so the
						// restored value goes through the same parse and check.
						Editable editable = Editable.Factory.getInstance().newEditable((CharSequence) this.previousText.element);
						binding.topInput.setText(editable);
						Toast.makeText(cropActivity, e2.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					CropData cropData3 = this.activity.cropData;
					// Stored as typed; clamping against the opposite edge and the image bounds is
					// done by CropFocusListener when the field loses focus.
					cropData3.topPaddingPx = paddingValue;
					return;
				}
				case 1: {
					CropData cropData4 = this.activity.cropData;
					int width = cropData4.rightPaddingPx - this.activity.cropData.leftPaddingPx;
					try {
						LimitChecker limitChecker2 = this.activity.limits;
						CropData cropData5 = this.activity.cropData;
						int height = paddingValue - cropData5.topPaddingPx;
						FileItem fileItem2 = this.activity.header;
						limitChecker2.check(this.activity, width, height, fileItem2.depth);
					} catch (PixelLimitException e3) {
						CropActivity cropActivity2 = this.activity;
						ActivityCropBinding binding2 = cropActivity2.getBinding();
						Editable editable2 = Editable.Factory.getInstance().newEditable((CharSequence) this.previousText.element);
						binding2.bottomInput.setText(editable2);
						Toast.makeText(cropActivity2, e3.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					CropData cropData6 = this.activity.cropData;
					cropData6.bottomPaddingPx = paddingValue;
					return;
				}
				case 2: {
					CropData cropData7 = this.activity.cropData;
					int height = cropData7.bottomPaddingPx - this.activity.cropData.topPaddingPx;
					try {
						LimitChecker limitChecker3 = this.activity.limits;
						CropData cropData8 = this.activity.cropData;
						int width = cropData8.rightPaddingPx - paddingValue;
						FileItem fileItem3 = this.activity.header;
						limitChecker3.check(this.activity, width, height, fileItem3.depth);
					} catch (PixelLimitException e4) {
						CropActivity cropActivity3 = this.activity;
						ActivityCropBinding binding3 = cropActivity3.getBinding();
						Editable editable3 = Editable.Factory.getInstance().newEditable((CharSequence) this.previousText.element);
						binding3.leftInput.setText(editable3);
						Toast.makeText(cropActivity3, e4.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					CropData cropData9 = this.activity.cropData;
					cropData9.leftPaddingPx = paddingValue;
					return;
				}
				default: {
					CropData cropData10 = this.activity.cropData;
					int height = cropData10.bottomPaddingPx - this.activity.cropData.topPaddingPx;
					try {
						LimitChecker limitChecker4 = this.activity.limits;
						CropData cropData11 = this.activity.cropData;
						int width = paddingValue - cropData11.leftPaddingPx;
						FileItem fileItem4 = this.activity.header;
						limitChecker4.check(this.activity, width, height, fileItem4.depth);
					} catch (PixelLimitException e5) {
						CropActivity cropActivity4 = this.activity;
						ActivityCropBinding binding4 = cropActivity4.getBinding();
						Editable editable4 = Editable.Factory.getInstance().newEditable((CharSequence) this.previousText.element);
						binding4.rightInput.setText(editable4);
						Toast.makeText(cropActivity4, e5.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					CropData cropData12 = this.activity.cropData;
					cropData12.rightPaddingPx = paddingValue;
					return;
				}
			}
		}
	}
}

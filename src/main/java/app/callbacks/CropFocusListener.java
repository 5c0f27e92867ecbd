/*
 * When one of four crop edge fields loses focus, clamps the matching padding in the activity's
 * shared cropData so the edge stays before its opposite edge and within the displayed image. It
 * then rewrites that field and refreshes the preview.
 */
package app.callbacks;

import android.view.View;

import com.draviren.imageconverter.activity.CropActivity;

import app.convert.CropData;

public final class CropFocusListener implements View.OnFocusChangeListener {
	public final int kind;
	public final CropActivity activity;

	public CropFocusListener(CropActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// kind picks the edge: 0 top, 1 bottom, 2 left, any other value right. Each case acts only
		// on focus loss, not on focus gain.
		switch (this.kind) {
			case 0:
				if (!hasFocus) {
					CropData cropData = activity.cropData;
					// Top must stay at least one pixel above bottom; for example top 500 with
					// bottom 400 becomes 399.
					if (cropData.topPaddingPx >= cropData.bottomPaddingPx) {
						cropData.topPaddingPx = cropData.bottomPaddingPx - 1;
					}
					// This runs after the first clamp, so with bottom at 0 top first becomes -1
					// and then 0, which leaves top equal to bottom.
					if (cropData.topPaddingPx < 0) {
						cropData.topPaddingPx = 0;
					}
					activity.updateTopField();
					activity.updatePreview(1);
				}
				return;
			case 1:
				if (!hasFocus) {
					CropData cropData2 = activity.cropData;
					if (cropData2.bottomPaddingPx <= cropData2.topPaddingPx) {
						cropData2.bottomPaddingPx = cropData2.topPaddingPx + 1;
					}
					// The image bound is applied last and so wins over the +1 rule: with top equal
					// to the display height, bottom ends at the display height too.
					if (cropData2.bottomPaddingPx > activity.getDisplayHeight()) {
						cropData2.bottomPaddingPx = activity.getDisplayHeight();
					}
					activity.updateBottomField();
					activity.updatePreview(1);
				}
				return;
			case 2:
				if (!hasFocus) {
					CropData cropData3 = activity.cropData;
					if (cropData3.leftPaddingPx >= cropData3.rightPaddingPx) {
						cropData3.leftPaddingPx = cropData3.rightPaddingPx - 1;
					}
					if (cropData3.leftPaddingPx < 0) {
						cropData3.leftPaddingPx = 0;
					}
					activity.updateLeftField();
					activity.updatePreview(1);
				}
				return;
			default:
				if (!hasFocus) {
					CropData cropData4 = activity.cropData;
					if (cropData4.rightPaddingPx <= cropData4.leftPaddingPx) {
						cropData4.rightPaddingPx = cropData4.leftPaddingPx + 1;
					}
					if (cropData4.rightPaddingPx > activity.getDisplayWidth()) {
						cropData4.rightPaddingPx = activity.getDisplayWidth();
					}
					activity.updateRightField();
					activity.updatePreview(1);
				}
				return;
		}
	}
}

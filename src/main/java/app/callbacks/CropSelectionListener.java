/*
 * Forwards each crop rectangle reported by the crop view to the activity's applySelectionBounds,
 * whatever the kind.
 */
package app.callbacks;

import android.graphics.RectF;

import com.draviren.imageconverter.activity.CropActivity;

import cropview.CropRectListener;

public final class CropSelectionListener implements CropRectListener {
	public final int kind;
	public final CropActivity activity;

	public CropSelectionListener(CropActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onCropRectChanged(RectF rectF) {
		activity.applySelectionBounds(rectF);
	}
}

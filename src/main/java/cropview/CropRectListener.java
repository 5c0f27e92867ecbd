package cropview;

import android.graphics.RectF;

/**
 * Told by ImageCropView about each change of the selection, in view coordinates.
 */
public interface CropRectListener {
    void onCropRectChanged(RectF rect);
}

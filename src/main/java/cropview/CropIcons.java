package cropview;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.draviren.imageconverter.activity.CropActivity;

import app.databinding.ActivityCropBinding;

/** The crop screen's icon tint. */
public final class CropIcons {
    private CropIcons() {
    }

    /**
     * Tints a button icon of the crop screen with the colour resource, then gives the screen's
     * binding so that the next icon can be reached in the same expression.
     */
    public static ActivityCropBinding tintIcon(CropActivity activity, int colorRes, Drawable drawable) {
        DrawableCompat.setTint(drawable, activity.getColor(colorRes));
        return activity.getBinding();
    }
}

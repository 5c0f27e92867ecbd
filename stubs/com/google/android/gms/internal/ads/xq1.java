// Stand-in for a Mobile Ads internal class, which R8 also made the home of small pieces of the app's
// own code (l, used by the crop screen).
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.draviren.imageconverter.activity.CropActivity;

import app.databinding.ActivityCropBinding;

public final class xq1 {
    private xq1() {
    }

    /**
     * Tints a button icon of the crop screen with the colour resource, then gives the screen's
     * binding so that the next icon can be reached in the same expression.
     */
    public static ActivityCropBinding l(CropActivity activity, int colorRes, Drawable drawable) {
        DrawableCompat.setTint(drawable, activity.getColor(colorRes));
        return activity.getBinding();
    }

    /** Called by TaskRunnable's Firebase Installations branch, which no job runs, right before it throws. */
    public static void r(Object value) {
    }
}

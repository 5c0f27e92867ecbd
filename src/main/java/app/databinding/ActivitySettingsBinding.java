/*
 * Holds fourteen views of the settings screen in final fields, each set once from the matching
 * constructor argument; unlike the crop and conversion bindings it keeps no second names.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of layout activity_settings; SettingsActivity looks the views up. */
public final class ActivitySettingsBinding {
    public final FrameLayout root;
    public final LinearLayout feedbackItem;
    public final LinearLayout rateAppItem;
    public final ConstraintLayout useLastParamsItem;
    public final TextView copyrightText;
    public final TextView privacyPolicyText;
    public final LinearLayout pathItem;
    /**
     * A FrameLayout separate from root in the signature; the two may or may not be the same view,
     * and this class does not check which.
     */
    public final FrameLayout settingsLayout;
    /**
     * The one switch; its row useLastParamsItem is a ConstraintLayout, while the feedback, rate
     * and path rows are LinearLayouts.
     */
    public final SwitchMaterial useLastParamsSwitch;
    public final TextView feedbackText;
    public final TextView outPathText;
    public final TextView outPathTitle;
    public final TextView rateText;
    public final TextView useLastParamsText;

    /**
     * The seven TextViews sit among the parameters in two runs, so arguments of that type can be
     * swapped without a compile error.
     */
    public ActivitySettingsBinding(FrameLayout root, LinearLayout feedbackItem, LinearLayout rateAppItem,
            ConstraintLayout useLastParamsItem, TextView copyrightText, TextView privacyPolicyText,
            LinearLayout pathItem, FrameLayout settingsLayout, SwitchMaterial useLastParamsSwitch,
            TextView feedbackText, TextView outPathText, TextView outPathTitle, TextView rateText,
            TextView useLastParamsText) {
        this.root = root;
        this.feedbackItem = feedbackItem;
        this.rateAppItem = rateAppItem;
        this.useLastParamsItem = useLastParamsItem;
        this.copyrightText = copyrightText;
        this.privacyPolicyText = privacyPolicyText;
        this.pathItem = pathItem;
        this.settingsLayout = settingsLayout;
        this.useLastParamsSwitch = useLastParamsSwitch;
        this.feedbackText = feedbackText;
        this.outPathText = outPathText;
        this.outPathTitle = outPathTitle;
        this.rateText = rateText;
        this.useLastParamsText = useLastParamsText;
    }
}

package databinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookups for the view binding classes. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first view with this id below the root's children, or null. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}

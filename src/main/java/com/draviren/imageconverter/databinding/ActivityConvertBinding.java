/*
 * Inflates activity_convert without a parent and exposes its root FrameLayout and the ViewPager2
 * with id view_pager.
 */
package com.draviren.imageconverter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.draviren.imageconverter.R;

/**
 * View binding of layout activity_convert: the pager that holds the file list and the conversion
 * page.
 */
public final class ActivityConvertBinding {
    private final FrameLayout rootView;
    public final ViewPager2 viewPager;

    private ActivityConvertBinding(FrameLayout rootView, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityConvertBinding inflate(LayoutInflater inflater) {
        // No parent and attachToRoot false, so the caller must attach getRoot() itself, as
        // setContentView does.
        View root = inflater.inflate(R.layout.activity_convert, null, false);
        ViewPager2 viewPager = root.findViewById(R.id.view_pager);
        // A layout without view_pager fails here, naming the missing id.
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.view_pager)));
        }
        // The cast needs the layout's root to be a FrameLayout.
        return new ActivityConvertBinding((FrameLayout) root, viewPager);
    }
}

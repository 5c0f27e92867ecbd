// Stand-in for a Mobile Ads internal referenced by app/ads/DeferredTask; no job runs it.
package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.ImageView;
import java.util.Map;

public final class i80 {
    public Views u;
    public Tracker l;

    public ImageView.ScaleType k() {
        return null;
    }

    public static final class Views {
        public View b() {
            return null;
        }

        public Map m() {
            return null;
        }

        public Map p() {
            return null;
        }
    }

    public static final class Tracker {
        public void d(Object source, View view, Map clickViews, Map trackedViews, boolean enabled, ImageView.ScaleType scaleType, int flags) {
        }
    }
}

// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by com/google/android/gms/internal/ads/ll1; no job runs it.
package com.google.android.gms.internal.ads;

public class o30 {
    public int c() {
        return 0;
    }

    public Window e(int index, Window window, long offset) {
        return window;
    }

    public Object f(int position) {
        return null;
    }

    public int a(Object uid) {
        return -1;
    }

    public Period d(int index, Period period, boolean withIds) {
        return period;
    }

    public static final class Window {
        public int l;
        public int m;
    }

    public static final class Period {
        public int c;
    }
}

// Stand-in for Firebase Analytics: events are accepted and kept nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.r1_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement client that takes the events. */
    public final f1_2 a = new f1_2();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Firebase Analytics would record each logged event for upload, but this stub passes it to a
     * measurement client that drops it.
     */
    public void logEvent(String name, Bundle params) {
        a.f(new r1_2(a, null, name, params, false));
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";

        private Param() {
        }
    }
}

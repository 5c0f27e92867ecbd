/*
 * Lifecycle callbacks an ad holder gets: start, stop, and attaching its view.
 */
package app.ads;

import android.view.View;

public interface AdLifecycleListener {
    void onStart();

    void onStop();

    void attachView(View view);
}

// Stand-in for a Google Mobile Ads internal: the settings manager behind MobileAds.initialize.
// Start-up completes at once and each waiting OnInitializationCompleteListener is told so.
package u3;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;

import n3.p_2;

public final class i2_2 {
    private static i2_2 instance;

    /** Lock of the start-up state and the waiting listeners. */
    public final Object a = new Object();
    /** Start-up is running. */
    public boolean b;
    /** Start-up has completed. */
    public boolean c;
    /** Lock of the ads service. */
    public final Object d = new Object();
    /** Listeners waiting for start-up to complete. */
    public final ArrayList<OnInitializationCompleteListener> e = new ArrayList<>();
    /** The ads service, made by b(Context). */
    public b1_2 f;
    /** The request configuration. */
    public final p_2 h = new p_2();

    public static synchronized i2_2 d() {
        if (instance == null) {
            instance = new i2_2();
        }
        return instance;
    }

    /** Connects to the ads service. */
    public void b(Context context) {
        if (f == null) {
            f = new b1_2();
        }
    }

    /** The state after start-up. */
    public InitializationStatus c() {
        return new InitializationStatus(Collections.emptyMap());
    }

    /** Starts the ads service, which reports back to the callback given in q1. */
    public void f(Context context) {
        f.initialize();
    }

    /** Start-up has completed: every waiting listener is told, then forgotten. */
    void onInitialized() {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (a) {
            b = false;
            c = true;
            listeners = new ArrayList<>(e);
            e.clear();
        }
        InitializationStatus status = c();
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(status);
        }
    }
}

/*
 * Application class whose onCreate registers itself for activity callbacks, hands a new
 * AdsInitListener to the i2_2 object returned by i2_2.d(), and lastly adds itself as a process
 * lifecycle observer. The hand-off runs in two synchronized sections. The first, locked on
 * manager.a, uses manager.b and manager.c to decide whether the second runs. The second, locked on
 * manager.d, makes calls on manager.f and then picks where the setup continues.
 */
package com.draviren.imageconverter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.ls;
import com.google.android.gms.internal.ads.qs;
import com.google.android.gms.internal.ads.vl;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import n3.p_2;

import task.AdsInitListener;

import u3.b1_2;
import u3.g2_2;
import u3.h2_2;
import u3.i2_2;
import u3.v2_2;

/**
 * Registers itself as its own activity lifecycle callback and as a process lifecycle observer. The
 * per-activity callbacks only pass their arguments to Intrinsics.checkNotNullParameter and hold no
 * state.
 */
public final class ImageConverterApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static final int ZERO = 0;

    /**
     * Reached on ON_START once onCreate has added this observer; the empty body means moving to
     * the foreground has no effect here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onMoveToForeground() {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // From here on, the seven callbacks above run for every activity the app creates.
        registerActivityLifecycleCallbacks(this);
        AdsInitListener listener = new AdsInitListener();

        // Mobile ads initialization; only the first call starts it
        i2_2 manager = i2_2.d();
        // Each break leaves this labelled block and skips the second section, so that section runs
        // only on the call that sets manager.b.
        initialization:
        {
            synchronized (manager.a) {
                if (manager.b) {
                    ((ArrayList) manager.e).add(listener);
                    break initialization;
                }
                // Reached only when manager.b is false; manager.c() runs inside the lock and the
                // listener is not stored.
                if (manager.c) {
                    manager.c();
                    break initialization;
                }
                // Set before the lock is released, so a later call takes the first branch.
                manager.b = true;

                ((ArrayList) manager.e).add(listener);
            }

            synchronized (manager.d) {
                // A RemoteException from manager.b, q1 or y0 is logged and skips the rest of this
                // try, but cf.a and the thread choice below still run.
                try {
                    manager.b(this);
                    ((b1_2) manager.f).q1(new h2_2(manager));
                    ((b1_2) manager.f).y0(new vl());
                    // With both p_2 fields a and b at -1, b2 is never called.
                    if (((p_2) manager.h).a != -1 || ((p_2) manager.h).b != -1) {
                        p_2 configuration = (p_2) manager.h;
                        try {
                            ((b1_2) manager.f).b2(new v2_2(configuration));
                        } catch (RemoteException e) {
                            qs.e("Unable to set request configuration parcel.", e);
                        }
                    }

                } catch (RemoteException e) {
                    qs.h("MobileAdsSettingManager initialization failed", e);
                }
                cf.a(this);
                // When bg.a and cf.w9 both read true, a g2_2 task tagged 0 goes to ls.a.
                // Otherwise, when bg.b and cf.w9 do, a task tagged 1 goes to ls.b. In every other
                // case manager.f runs right here while manager.d is still held.
                if (((Boolean) bg.a.j()).booleanValue() && ((Boolean) u3.q_2.d.c.a(cf.w9)).booleanValue()) {
                    qs.b("Initializing on bg thread");
                    ls.a.execute(new g2_2(manager, this, 0));
                } else if (((Boolean) bg.b.j()).booleanValue() && ((Boolean) u3.q_2.d.c.a(cf.w9)).booleanValue()) {
                    ls.b.execute(new g2_2(manager, this, 1));
                } else {
                    qs.b("Initializing on calling thread");
                    manager.f(this);
                }
            }
        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
}

/*
 * Runnable that holds one target object and one boolean, and on run applies the boolean to that
 * target in one of five ways chosen by variant. The target's runtime type must match the variant:
 * a SignalCollector for 0, an AnalyticsTrigger for 3, and a ConsentManager for any value other
 * than 0 to 3. Otherwise the cast throws ClassCastException. Each branch works only through side
 * effects on its target.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import analytics.AnalyticsLogger;
import analytics.AnalyticsRuntime;
import analytics.AnalyticsTrigger;
import analytics.ConsentManager;

import com.google.android.gms.internal.ads.ak0;
import com.google.android.gms.internal.ads.am1;
import com.google.android.gms.internal.ads.i80;
import com.google.android.gms.internal.ads.lj1;
import com.google.android.gms.internal.ads.oj1;
import com.google.android.gms.internal.ads.tw0;
import com.google.android.gms.internal.ads.z8;

import java.util.Map;
import java.util.concurrent.Executors;

import playerevents.FlagChangedEvent;

import playerlisteners.ListenerQueue;

public final class DeferredTask implements Runnable {
    // Selects which task body runs.
    public final int variant;
    public final Object target;
    /**
     * The boolean every branch applies; its meaning depends on variant.
     */
    public final boolean enabled;

    public DeferredTask(int variant, Object target, boolean enabled) {
        this.variant = variant;
        this.target = target;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = variant;
        boolean flag = enabled;
        Object obj = target;
        switch (kind) {
            case 0: {
                SignalCollector collector = (SignalCollector) obj;
                collector.getClass();
                // Start time, so the error log can record how long the attempt ran before failing.
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    String version = collector.versionInfo.version;
                    Context applicationContext = collector.context.getApplicationContext();
                    // Falls back to the collector's own context when it has no application
                    // context.
                    if (applicationContext == null) {
                        applicationContext = collector.context;
                    }
                    boolean reduced = collector.reducedMode;
                    z8 signals;
                    // Creation holds the z8 class lock, so two tasks of this kind never call z8.i
                    // at the same time.
                    synchronized (z8.class) {
                        signals = z8.i(version, applicationContext, Executors.newCachedThreadPool(), flag, reduced);
                    }
                    signals.l();
                } catch (NullPointerException e) {
                    collector.eventLogger.logError(2027, System.currentTimeMillis() - currentTimeMillis, e);
                }
                return;
            }
            case 1: {
                i80 adView = (i80) obj;
                View view = adView.u.b();
                Map clickViews = adView.u.m();
                Map trackedViews = adView.u.p();
                ImageView.ScaleType scaleType = adView.k();
                // Hands on the view, its two view maps, the flag and the current scale type, with
                // null and 0 for the other arguments.
                adView.l.d(null, view, clickViews, trackedViews, flag, scaleType, 0);
                return;
            }
            case 2: {
                ak0 wrapper = (ak0) obj;
                wrapper.getClass();
                int sdkInt = tw0.a;
                lj1 playerHandle = (lj1) ((am1) wrapper.t);
                oj1 player = playerHandle.r;
                // Only a real change updates M and notifies listeners, so repeating the same flag
                // queues no event.
                if (player.M != flag) {
                    player.M = flag;
                    FlagChangedEvent listener = new FlagChangedEvent(5, flag);
                    ListenerQueue listeners = player.k;
                    // The event is queued under id 23 and flushed right away.
                    listeners.queueEvent(23, listener);
                    listeners.flushEvents();
                }
                return;
            }
            // Runs whatever work the trigger's service has pending.
            case 3:
                ((AnalyticsTrigger) obj).service.runPending();
                return;
            default: {
                ConsentManager manager = (ConsentManager) obj;
                // Status before the change, compared afterwards to see whether setting the default
                // changed it.
                boolean wasEnabled = ((AnalyticsRuntime) manager.runtime).isDataCollectionEnabled();
                AnalyticsRuntime runtime = (AnalyticsRuntime) manager.runtime;
                Boolean bool = runtime.defaultCollection;
                boolean fallback = false;
                // A null default counts as false.
                boolean previous = bool != null && runtime.defaultCollection;
                ((AnalyticsRuntime) manager.runtime).defaultCollection = flag;
                // Logs at info level when the default already had this value.
                if (previous == flag) {
                    AnalyticsLogger logger = ((AnalyticsRuntime) manager.runtime).logger;
                    AnalyticsRuntime.ensureReady(logger);
                    Boolean valueOf = flag;
                    logger.info.logValue(valueOf, "Default data collection state already set to");
                }
                // If the actual status changed and now matches the new default, consent is applied
                // without a warning. Every other path logs the mismatch warning and then applies
                // consent. For example, a default going from true to false, with the status going
                // from enabled to disabled, takes the quiet path.
                if (((AnalyticsRuntime) manager.runtime).isDataCollectionEnabled() != wasEnabled) {
                    boolean nowEnabled = ((AnalyticsRuntime) manager.runtime).isDataCollectionEnabled();
                    AnalyticsRuntime current = (AnalyticsRuntime) manager.runtime;
                    if (nowEnabled == (current.defaultCollection != null && current.defaultCollection.booleanValue() ? true : fallback)) {
                        manager.applyConsent();
                        return;
                    }
                }
                AnalyticsLogger logger = ((AnalyticsRuntime) manager.runtime).logger;
                AnalyticsRuntime.ensureReady(logger);
                Boolean valueOf2 = flag;
                Boolean valueOf3 = wasEnabled;
                logger.warning.logValues(valueOf2, valueOf3, "Default data collection is different than actual status");
                manager.applyConsent();
                return;
            }
        }
    }
}

/*
 * Implements y11.e as one of two asynchronous steps picked by variant, with first and second
 * holding that step's collaborators. Variant 0 reads a settings reply, saves a changed settings
 * string into the shared AdSettingsStore and records the outcome. Any other variant sends a
 * request through the service in second, bounded by a configured timeout. Its failures are
 * recovered and its result is transformed on the executor in first.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Binder;

import adconfig.ConfigRegistry;

import adutil.AdSettingsStore;
import adutil.AdUtils;

import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.ea;
import com.google.android.gms.internal.ads.et0;
import com.google.android.gms.internal.ads.g21;
import com.google.android.gms.internal.ads.jr0;
import com.google.android.gms.internal.ads.ke0;
import com.google.android.gms.internal.ads.kp;
import com.google.android.gms.internal.ads.n11;
import com.google.android.gms.internal.ads.o21;
import com.google.android.gms.internal.ads.ro0;
import com.google.android.gms.internal.ads.xe0;
import com.google.android.gms.internal.ads.y11;
import com.google.android.gms.internal.ads.yd0;
import com.google.android.gms.internal.ads.ye;
import com.google.android.gms.internal.ads.zs0;

import futures.PendingFuture;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import transforms.ResultTransform;

public final class TaskTransformer implements y11 {
    // Selects which transformation is applied by this instance.
    public final int variant;
    public final Object first;
    /**
     * For variant 0, first is the et0 sink and second the zs0 result; otherwise first is an
     * Executor and second the ro0 service.
     */
    public final Object second;

    public TaskTransformer(Object obj, int variant, Object obj2) {
        this.variant = variant;
        this.first = obj;
        this.second = obj2;
    }

    @Override // com.google.android.gms.internal.ads.y11
    public final PendingFuture e(Object obj) throws JSONException {
        switch (variant) {
            case 0: {
                JSONObject json = (JSONObject) obj;
                // A missing isSuccessful counts as false, and the store is then left untouched.
                boolean optBoolean = json.optBoolean("isSuccessful", false);
                if (optBoolean) {
                    // getString throws JSONException when appSettingsJson is missing; e declares
                    // it and passes it on.
                    String string = json.getString("appSettingsJson");
                    AdServices services = AdServices.instance;
                    AdSettingsStore store = services.settings.getStore();
                    store.ensureLoaded();
                    // The comparison, replacement, saving and listener calls all run while holding
                    // store.lock.
                    synchronized (store.lock) {
                        services.clock.getClass();
                        long now = System.currentTimeMillis();
                        // A new, non-null string replaces the settings object and is saved with
                        // its timestamp when an editor exists; otherwise only the timestamp f is
                        // set to now.
                        if (string != null && !string.equals(store.appSettings.e)) {
                            store.appSettings = new ds(string, now);
                            SharedPreferences.Editor editor = store.editor;
                            if (editor != null) {
                                editor.putString("app_settings_json", string);
                                store.editor.putLong("app_settings_last_update_ms", now);
                                store.editor.apply();
                            }
                            store.notifyUpdated();
                            // Listeners run synchronously on this thread, still inside the lock.
                            for (Runnable runnable : (ArrayList<Runnable>) store.listeners) {
                                runnable.run();
                            }
                        } else {
                            store.appSettings.f = now;
                        }
                    }
                }
                zs0 result = (zs0) this.second;
                et0 sink = (et0) this.first;
                // The outcome is recorded whether or not the settings changed.
                result.h0(optBoolean);
                sink.b(result.m());
                return jr0.S1(null);
            }
            default: {
                ro0 service = (ro0) this.second;
                kp request = (kp) obj;
                service.getClass();
                String requestKey = request.u;
                AdUtils utils = AdServices.instance.utils;
                PendingFuture future;
                // A blocked request key gets a future built from xe0(1) without calling the
                // service.
                if (AdUtils.isBlocked(requestKey)) {
                    future = jr0.L1(new xe0(1));
                } else {
                    ye enabledFlag = cf.I6;
                    // Flag cf.I6 chooses between running an ea task on executor u and passing the
                    // request straight to v.
                    if ((Boolean) ConfigRegistry.instance.flags.read(enabledFlag)) {
                        o21 executor = (o21) service.u;
                        ea task = new ea(service, 7, request);
                        future = ((n11) executor).b(task);
                    } else {
                        future = ((ke0) service.v).b(request);
                    }
                }
                // Read now, on the calling thread, because Binder.getCallingUid reports the caller
                // of the transaction this thread is handling, which other threads would not see.
                int uid = Binder.getCallingUid();
                g21 wrapped = g21.r(future);
                ye timeoutFlag = cf.J4;
                // Flag cf.J4 gives the timeout in seconds; a value of 60 bounds the call to one
                // minute on scheduler s.
                long timeout = ((Integer) ConfigRegistry.instance.flags.read(timeoutFlag)).intValue();
                ScheduledExecutorService scheduler = (ScheduledExecutorService) service.s;
                // Any Throwable is handled by yd0 on executor t with the request and uid, then
                // ResultTransform(2, request) runs on the executor in first.
                return jr0.k2(jr0.F1((g21) jr0.l2(wrapped, timeout, TimeUnit.SECONDS, scheduler), Throwable.class,
                        new yd0(service, request, uid, 1), (o21) service.t), new ResultTransform(2, request), (Executor) this.first);
            }
        }
    }
}

/*
 * Builds a purchase request when call() runs: it writes the API version, the app's package name,
 * sku, type, a null string and the extras bundle into a Parcel, sends it through the billing
 * service proxy and returns the Bundle read from the reply.
 */
package billing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.q2_2;
import com.google.android.gms.internal.play_billing.s2_2;
import com.google.android.gms.internal.play_billing.t2_2;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable {
    public final BillingHelper service;
    public final int apiVersion;
    public final String sku;
    public final String type;
    public final Bundle extras;

    public BuyIntentCallable(BillingHelper service, int apiVersion, String sku, String type, PurchaseListener listener, Bundle extras) {
        this.service = service;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public Object call() throws RemoteException {
        BillingHelper service = this.service;
        int apiVersion = this.apiVersion;
        String sku = this.sku;
        String type = this.type;
        Bundle extras = this.extras;
        s2_2 billingService = service.billingService;
        String packageName = service.context.getPackageName();
        q2_2 proxy = (q2_2) billingService;
        Parcel data = proxy.Y();
        // Parcel values are read back in the order they are written, so these writes must keep
        // this sequence.
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(sku);
        data.writeString(type);
        data.writeString(null);
        int ignored = t2_2.a;
        // marks the following Bundle as present
        data.writeInt(1);
        extras.writeToParcel(data, 0);
        Parcel reply = proxy.a0(data, 8);
        Bundle bundle = (Bundle) t2_2.a(reply, Bundle.CREATOR);
        // The reply is recycled only after the Bundle has been read, because a recycled Parcel's
        // data can no longer be relied on.
        reply.recycle();
        return bundle;
    }
}

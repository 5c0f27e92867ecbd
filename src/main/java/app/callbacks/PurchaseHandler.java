package app.callbacks;

import com.android.billingclient.api.Purchase;
import com.draviren.imageconverter.activity.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body launched for each new purchase: acknowledges it through the main screen's
 * billing client. The third argument of the compiled lambda (its completion) is not needed here.
 */
public final class PurchaseHandler implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final Purchase purchase;

    public PurchaseHandler(MainActivity activity, Purchase purchase, Continuation<?> completion) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return MainActivity.Companion.acknowledgePurchase(activity, purchase, continuation);
    }
}

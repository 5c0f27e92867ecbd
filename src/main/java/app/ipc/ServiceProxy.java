/*
 * Client-side wrapper over an IBinder that sends a parcel with a transaction code and returns the
 * reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public ServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The data parcel is always recycled. On success the caller owns the reply and must recycle
     * it; if the transaction fails or readException rethrows a remote exception, the reply is
     * recycled before rethrowing.
     */
    public final Parcel transactParcel(Parcel data, int code) throws RemoteException {
        Parcel res = Parcel.obtain();
        try {
            binder.transact(code, data, res, 0);
            res.readException();
            return res;
        } catch (RuntimeException | RemoteException exception) {
            res.recycle();
            throw exception;
        } finally {
            data.recycle();
        }
    }
}

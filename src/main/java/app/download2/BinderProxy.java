package app.download2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The client side of a binder interface in another process: writes a call's arguments after the
 * interface token and sends the call numbered index, FIRST_CALL_TRANSACTION counted as 0.
 */
abstract class BinderProxy {
    public IBinder remote;
    private final String descriptor;

    BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }

    Parcel start() {
        Parcel data = Parcel.obtain();
        // The token must come first, because the receiving Stub's enforceInterface checks it
        // before reading anything.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    Parcel start(Parcelable value) {
        Parcel data = start();
        // A 1 or 0 presence flag goes ahead of the value. Stub.read on the other side reads it the
        // same way.
        data.writeInt(value != null ? 1 : 0);
        if (value != null) {
            value.writeToParcel(data, 0);
        }
        return data;
    }

    /** Sends the call numbered index and waits until the other side has run it. */
    void call(int index, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
            // Rethrows any exception the other side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled even on failure, so data must not be used after call().
            reply.recycle();
            data.recycle();
        }
    }
}

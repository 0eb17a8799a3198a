/*
 * Defines a Binder IPC contract with two calls that take no arguments and return nothing, confirm
 * and cancel. Stub dispatches incoming transactions to a local implementation, Proxy sends them to
 * a remote binder and waits for the reply, and asInterface picks which of the two a caller gets.
 */
package app.download2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadConfirmResult extends IInterface {
    void confirm() throws RemoteException;
    void cancel() throws RemoteException;

    public abstract class Stub extends Binder implements DownloadConfirmResult {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object to
            // callers in the same process.
            this.attachInterface(this, "com.sysazo.downloader.IDownloadConfirmResult");
        }

        /**
         * Returns null for a null binder, the object itself when it is local, and otherwise a
         * Proxy wrapping the binder.
         */
        public static DownloadConfirmResult asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.sysazo.downloader.IDownloadConfirmResult");
            if (iin != null && iin instanceof DownloadConfirmResult)
                return (DownloadConfirmResult) iin;
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Both calls carry only the interface token, which enforceInterface checks before the
         * method runs; unknown codes fall through to Binder.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.sysazo.downloader.IDownloadConfirmResult");
                    return true;
                case TRANSACTION_confirm:
                    data.enforceInterface("com.sysazo.downloader.IDownloadConfirmResult");
                    this.confirm();
                    // Writing the no-exception header lets the caller's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface("com.sysazo.downloader.IDownloadConfirmResult");
                    this.cancel();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * confirm is the first call code and cancel the second; the order of these declarations
         * does not affect the values.
         */
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_confirm = (IBinder.FIRST_CALL_TRANSACTION);

        public static class Proxy implements DownloadConfirmResult {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends only the token and blocks until the remote confirm returns; an exception from
             * the remote side is rethrown by readException, and both parcels are recycled on every
             * path.
             */
            @Override public void confirm() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sysazo.downloader.IDownloadConfirmResult");
                    this.remote.transact(Stub.TRANSACTION_confirm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same exchange as confirm, under the cancel code.
             */
            @Override public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sysazo.downloader.IDownloadConfirmResult");
                    this.remote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

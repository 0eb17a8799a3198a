/*
 * Defines a Binder IPC contract through which one process hands a DownloadRequest back to another
 * and gets an int result, or cancels instead. Stub receives transactions and forwards them to a
 * local implementation, Proxy packs calls into Parcels for a remote binder, and asInterface
 * chooses between the two. Both ends must agree on the descriptor string, the transaction codes
 * and the order of values in each Parcel.
 */
package app.download2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadRequest;

public interface DownloadAddConfirmResult extends IInterface {
    int addDownload(DownloadRequest request) throws RemoteException;
    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements DownloadAddConfirmResult
    {
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in this process return
            // this object, so same-process callers skip marshaling.
            this.attachInterface(this, "com.sysazo.downloader.IDownloadAddConfirmResult");
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy around the binder.
         */
        public static DownloadAddConfirmResult asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.sysazo.downloader.IDownloadAddConfirmResult");
            if(iin != null && iin instanceof DownloadAddConfirmResult) {
                return (DownloadAddConfirmResult) iin;
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Each call branch first checks the interface token that Proxy writes; a mismatched token
         * makes enforceInterface throw. Codes not listed go to Binder's default handling.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.sysazo.downloader.IDownloadAddConfirmResult");
                    return true;
                case TRANSACTION_addDownload:
                    data.enforceInterface("com.sysazo.downloader.IDownloadAddConfirmResult");
                    DownloadRequest request;
                    // A leading int marks presence: 0 means a null request, any other value means
                    // a parceled DownloadRequest follows, matching what Proxy.addDownload writes.
                    if (0 != data.readInt()) {
                        request = DownloadRequest.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    int result = this.addDownload(request);
                    // The no-exception header must precede the result, because the caller reads it
                    // with readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface("com.sysazo.downloader.IDownloadAddConfirmResult");
                    this.cancel();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements DownloadAddConfirmResult {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override public IBinder asBinder() {
                return remote;
            }


            /**
             * Returns the int written by the remote addDownload; an exception raised on the remote
             * side is rethrown here instead.
             */
            @Override public int addDownload(DownloadRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken("com.sysazo.downloader.IDownloadAddConfirmResult");
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so it blocks until the remote onTransact
                    // has filled the reply.
                    this.remote.transact(Stub.TRANSACTION_addDownload, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            @Override public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sysazo.downloader.IDownloadAddConfirmResult");
                    this.remote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION; Stub and Proxy both read these constants, so the
         * mapping stays consistent.
         */
        static final int TRANSACTION_addDownload = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}

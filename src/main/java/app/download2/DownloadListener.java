package app.download2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import java.util.List;

/**
 * Binder interface of the client's callbacks: what the service reports back. Each transaction
 * code is the method's position in this list, plus FIRST_CALL_TRANSACTION.
 */
public interface DownloadListener extends IInterface {
    /**
     * This order fixes codes 0 to 6. onTransact and Proxy must match it in both processes.
     */
    void onDownloadAdded(long requestId, int downloadId) throws RemoteException;
    void onDownloadAddConfirm(DownloadRequest request, DownloadAddConfirmResult result) throws RemoteException;
    void onDownloadNetworkConfirm(DownloadBean bean, DownloadConfirmResult result) throws RemoteException;
    void onDownloadStatusChanged(DownloadBean bean) throws RemoteException;
    void onDownloadProgressChanged(DownloadBean bean) throws RemoteException;
    void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) throws RemoteException;
    void unbind() throws RemoteException;

    abstract class DownloadListenerStub extends Binder implements DownloadListener {
        static final String DESCRIPTOR = "com.sysazo.downloader.IDownloadListener";

        public DownloadListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DownloadListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DownloadListener) {
                return (DownloadListener) iin;
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes 0 to 6 past FIRST_CALL_TRANSACTION reach the switch.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                // Reads a long, then an int, in the order Proxy.onDownloadAdded writes them.
                case 0: onDownloadAdded(data.readLong(), data.readInt()); break;
                // The parcelable with its presence flag comes first, then the result binder,
                // matching the order Proxy writes them.
                case 1: onDownloadAddConfirm(DownloadHandler.Stub.read(data, DownloadRequest.CREATOR),
                        DownloadAddConfirmResult.Stub.asInterface(data.readStrongBinder())); break;
                case 2: onDownloadNetworkConfirm(DownloadHandler.Stub.read(data, DownloadBean.CREATOR),
                        DownloadConfirmResult.Stub.asInterface(data.readStrongBinder())); break;
                case 3: onDownloadStatusChanged(DownloadHandler.Stub.read(data, DownloadBean.CREATOR)); break;
                case 4: onDownloadProgressChanged(DownloadHandler.Stub.read(data, DownloadBean.CREATOR)); break;
                // The query comes first, then the bean list. A null list written by the proxy
                // arrives as null.
                case 5: onDownloadListLoaded(DownloadHandler.Stub.read(data, DownloadQuery.CREATOR),
                        data.createTypedArrayList(DownloadBean.CREATOR)); break;
                // Only code 6, unbind, reaches default.
                default: unbind(); break;
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy extends BinderProxy implements DownloadListener {
            public Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override public void onDownloadAdded(long requestId, int downloadId) throws RemoteException {
                Parcel data = start();
                data.writeLong(requestId);
                data.writeInt(downloadId);
                call(0, data);
            }

            @Override public void onDownloadAddConfirm(DownloadRequest request, DownloadAddConfirmResult result) throws RemoteException {
                Parcel data = start(request);
                // The result object travels as a binder, so the receiver's answer goes back to the
                // object that sent it.
                data.writeStrongBinder(result != null ? result.asBinder() : null);
                call(1, data);
            }

            @Override public void onDownloadNetworkConfirm(DownloadBean bean, DownloadConfirmResult result) throws RemoteException {
                Parcel data = start(bean);
                data.writeStrongBinder(result != null ? result.asBinder() : null);
                call(2, data);
            }

            @Override public void onDownloadStatusChanged(DownloadBean bean) throws RemoteException {
                call(3, start(bean));
            }

            @Override public void onDownloadProgressChanged(DownloadBean bean) throws RemoteException {
                call(4, start(bean));
            }

            @Override public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) throws RemoteException {
                Parcel data = start(query);
                data.writeTypedList(list);
                call(5, data);
            }

            @Override public void unbind() throws RemoteException {
                // Takes no arguments, but the interface token is still written.
                call(6, start());
            }
        }
    }
}

package app.download2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

/**
 * Binder interface of DownloadService: the commands the client sends to the service. Each
 * transaction code is the method's position in this list, plus FIRST_CALL_TRANSACTION.
 */
public interface DownloadHandler extends IInterface {
    /**
     * This order fixes transaction codes 0 to 9. onTransact, Proxy and the other process's copy
     * must all change with it.
     */
    void updateConfig(DownloadConfig config) throws RemoteException;
    void resumeDownloads(int[] downloadIds) throws RemoteException;
    void pauseDownloads(int[] downloadIds) throws RemoteException;
    void restartDownloads(int[] downloadIds) throws RemoteException;
    void deleteDownloads(int[] downloadIds) throws RemoteException;
    void addRequest(DownloadRequest request) throws RemoteException;
    void addGlobalDownloadListener(DownloadListener listener) throws RemoteException;
    void queryDownloads(DownloadQuery query) throws RemoteException;
    void renameDownload(int id, String title, boolean rename) throws RemoteException;
    void updateDownload(DownloadBean info) throws RemoteException;

    abstract class Stub extends Binder implements DownloadHandler {
        /**
         * Must be identical on both sides. start() writes it as the token and enforceInterface
         * checks it.
         */
        static final String DESCRIPTOR = "com.sysazo.downloader.IDownloadHandler";

        public Stub() {
            // Registers this object so that queryLocalInterface returns it to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object itself in its own process, a Proxy over the binder elsewhere.
         */
        public static DownloadHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DownloadHandler) {
                return (DownloadHandler) iin;
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the 1/0 presence flag written by BinderProxy.start(Parcelable); 0 yields null.
         */
        static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes 0 to 9 past FIRST_CALL_TRANSACTION reach the switch. Others get Binder's
            // default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 9) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's interface token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: updateConfig(read(data, DownloadConfig.CREATOR)); break;
                // A null array written by the proxy comes back as null.
                case 1: resumeDownloads(data.createIntArray()); break;
                case 2: pauseDownloads(data.createIntArray()); break;
                case 3: restartDownloads(data.createIntArray()); break;
                case 4: deleteDownloads(data.createIntArray()); break;
                case 5: addRequest(read(data, DownloadRequest.CREATOR)); break;
                // The listener is wrapped in a Proxy when its binder comes from another process,
                // so its callbacks become binder calls.
                case 6: addGlobalDownloadListener(DownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder())); break;
                case 7: queryDownloads(read(data, DownloadQuery.CREATOR)); break;
                // The read order (id, title, flag) must match the writes in Proxy.renameDownload.
                case 8: renameDownload(data.readInt(), data.readString(), data.readInt() != 0); break;
                // Because of the range check, only code 9 reaches default.
                default: updateDownload(read(data, DownloadBean.CREATOR)); break;
            }
            // Lets the caller's readException() pass without throwing.
            reply.writeNoException();
            return true;
        }

        public static class Proxy extends BinderProxy implements DownloadHandler {
            public Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            /**
             * An int[] is written with its length, so it needs no presence flag. A null array is
             * sent as length -1.
             */
            Parcel start(int[] ids) {
                Parcel data = start();
                data.writeIntArray(ids);
                return data;
            }

            @Override public void updateConfig(DownloadConfig config) throws RemoteException {
                call(0, start(config));
            }

            @Override public void resumeDownloads(int[] downloadIds) throws RemoteException {
                call(1, start(downloadIds));
            }

            @Override public void pauseDownloads(int[] downloadIds) throws RemoteException {
                call(2, start(downloadIds));
            }

            @Override public void restartDownloads(int[] downloadIds) throws RemoteException {
                call(3, start(downloadIds));
            }

            @Override public void deleteDownloads(int[] downloadIds) throws RemoteException {
                call(4, start(downloadIds));
            }

            @Override public void addRequest(DownloadRequest request) throws RemoteException {
                call(5, start(request));
            }

            @Override public void addGlobalDownloadListener(DownloadListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(6, data);
            }

            @Override public void queryDownloads(DownloadQuery query) throws RemoteException {
                call(7, start(query));
            }

            @Override public void renameDownload(int id, String title, boolean rename) throws RemoteException {
                Parcel data = start();
                data.writeInt(id);
                data.writeString(title);
                data.writeInt(rename ? 1 : 0);
                call(8, data);
            }

            @Override public void updateDownload(DownloadBean info) throws RemoteException {
                call(9, start(info));
            }
        }
    }
}

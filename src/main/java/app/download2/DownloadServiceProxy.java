/*
 * Wraps a DownloadAddConfirmResult service so that a request can be started, or cancelled if
 * nothing was started.
 */
package app.download2;

import android.os.RemoteException;

import com.sysazo.downloader.DownloadRequest;

public class DownloadServiceProxy {
    public DownloadAddConfirmResult service;
    public boolean started = false;

    public DownloadServiceProxy(DownloadAddConfirmResult service) {
        this.service = service;
    }

    /**
     * Returns the service's result, or 1 when the service is null or the remote call throws
     * RemoteException.
     */
    public int startDownload(DownloadRequest request) {
        DownloadAddConfirmResult downloadAddConfirmResult = this.service;
        if (downloadAddConfirmResult != null) {
            try {
                // The flag is set before the remote call, so even a call that fails with
                // RemoteException blocks any later cancel.
                this.started = true;
                return downloadAddConfirmResult.addDownload(request);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1;
            }
        }
        return 1;
    }

    // Cancels only if no download has been started through this proxy.
    public void cancelDownload() {
        if (this.started) {
            return;
        }
        DownloadAddConfirmResult downloadAddConfirmResult = this.service;
        if (downloadAddConfirmResult != null) {
            try {
                downloadAddConfirmResult.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

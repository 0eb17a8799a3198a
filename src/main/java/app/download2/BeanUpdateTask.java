/*
 * Runnable that pushes one DownloadBean to the download service through the DownloadManager's
 * current handle; it does nothing while no handle is held, and a remote failure is only printed,
 * without clearing the handle.
 */
package app.download2;

import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;

public class BeanUpdateTask implements Runnable {
    public final DownloadManager manager;
    public final DownloadBean bean;

    public BeanUpdateTask(DownloadManager manager, DownloadBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public void run() {
        DownloadHandler service = manager.service;
        if (service != null) {
            try {
                service.updateDownload(bean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}

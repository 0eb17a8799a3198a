/*
 * Base listener that subclasses extend, overriding only the callbacks they need. The final confirm
 * callbacks wrap the raw result in a DownloadServiceProxy or ListenerHolder and pass it to an
 * overridable overload, whose default answers at once. Status, progress and list callbacks do
 * nothing, and asBinder returns null.
 */
package app.download2;

import android.os.IBinder;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import java.util.List;

public class DownloadCallbackStub implements DownloadListener {

	public String tag = null;

	public String getTag() {
		return tag;
	}

	/**
	 * Returns this, so the tag can be set and the stub passed on in one expression.
	 */
	public DownloadCallbackStub setTag(String tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public final void onDownloadAdded(long id, int code) {
	}

	@Override
	public final void onDownloadAddConfirm(DownloadRequest request,
			DownloadAddConfirmResult confirmResult) {
		DownloadServiceProxy downloadService = new DownloadServiceProxy(
				confirmResult);
		onDownloadAddConfirm(request, downloadService);
	}

	/**
	 * Override to defer or refuse the add; the default starts the request at once.
	 */
	public void onDownloadAddConfirm(DownloadRequest request,
			DownloadServiceProxy downloadService) {
		downloadService.startDownload(request);
	}

	
	@Override
	public final void onDownloadNetworkConfirm(
			DownloadBean downloadInfo, DownloadConfirmResult confirmResult) {
		ListenerHolder listenerHolder = new ListenerHolder(confirmResult);
		onDownloadNetworkConfirm(downloadInfo, listenerHolder);
	}

	/**
	 * The holder is already marked finished if confirm() throws, since the flag is set first. An
	 * empty holder confirms nothing.
	 */
	public void onDownloadNetworkConfirm(DownloadBean downloadInfo, ListenerHolder listenerHolder) {
		DownloadConfirmResult confirmResult = listenerHolder.listener;
		if (confirmResult != null) {
			try {
				listenerHolder.finished = true;//set finish first
				confirmResult.confirm();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDownloadStatusChanged(DownloadBean downloadInfo) {
	}

	@Override
	public void onDownloadProgressChanged(DownloadBean downloadInfo) {
	}

	@Override
	public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloadlist) {
	}

	@Override
	public final void unbind() {

	}

	@Override
	public final IBinder asBinder() {
		return null;
	}
}

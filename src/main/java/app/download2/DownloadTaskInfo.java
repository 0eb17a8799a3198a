/*
 * Holds one download's request fields for a single slice, taken from a DownloadBean, with the
 * output file derived from the bean's local URI plus a slice suffix; progress positions are
 * written into the shared DownloadSlice.
 */
package app.download2;

import android.net.Uri;

import com.sysazo.downloader.DownloadBean;

import java.io.File;

import app.common.text.builder.LogMessageBuilder;
import app.util.AppLogger;

public class DownloadTaskInfo
{
	public DownloadSlice progress;
	public final String referer;
	public final int downloadId;
	public final int connectionType;
	public String url;
	public String etag;
	public String cookie;
	public String m3u8Info;
	public String m3u8Status;
	public int status;
	public int errorCode;
	public boolean canResume;
	public File file;

	public DownloadTaskInfo(DownloadBean bean,DownloadSlice slice)
	{
		progress = slice;
		downloadId = bean.getDownloadId();
		url = bean.getUrl();
		// The bean must have a local URI, since Uri.parse throws on null.
		Uri uri = Uri.parse(bean.getLocalUri());
		String postfix = "";
		// Only a slice with a valid index in a multi-part download gets a suffix; index 2 of 4
		// turns a.mp4 into a.mp4.2.
		if(slice.index >= 0 && slice.total > 0)
		{
			postfix = LogMessageBuilder.newBuilder(".").append(Integer.toString(slice.index)).toString();
		}
		if("file".equals(uri.getScheme()))
		{
			file = new File(uri.getPath() + postfix);
		}
		else
		{
			// A non-file URI's path is resolved under the configured download directory, which
			// needs DownloadManager to be initialized.
			file = new File(DownloadManager.getInstance().config.getDownloadDir(),uri.getPath() + postfix);
		}
		connectionType = bean.getConnectionType();
		etag = bean.getEtag();
		referer = bean.getReferer();
		status = bean.getStatus();
		errorCode = bean.getErrorCode();
		cookie = bean.getCookie();
		canResume = bean.canResume();
		m3u8Info = bean.getM3u8Info();
		m3u8Status = bean.getM3u8Status();
	}

	public long getStartOffset()
	{
		return progress.start;
	}

	public void setCurrentBytes(long currentBytes)
	{
		AppLogger.logDebug("currentBytes=" +currentBytes);
		// Writes into the slice object itself, so anyone holding the same slice sees the new
		// position.
		progress.position = currentBytes;

	}
}

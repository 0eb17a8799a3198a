package app.download2;

import android.net.Uri;

import com.sysazo.downloader.DownloadBean;

import java.io.File;

import app.common.text.builder.LogMessageBuilder;
import app.util.AppLogger;

/**
 * Per-task settings taken from a DownloadBean, with the target file derived from the slice index.
 */
public class DownloadTaskInfo
{
	public DownloadSlice progress;
	public final String userAgent;
	public final int downloadId;
	public final int threadCount;
	public String name;
	public String header;
	public String cookie;
	public String category;
	public String thumbnail;
	public int status;
	public int priority;
	public boolean allowRoaming;
	public File file;

	public DownloadTaskInfo(DownloadBean bean,DownloadSlice slice)
	{
		progress = slice;
		downloadId = bean.getDownloadId();
		name = bean.getUrl();
		Uri uri = Uri.parse(bean.getLocalUri());
		String postfix = "";
		// A slice with index >= 0 and total > 0 writes to its own file with ".index" appended, for
		// example ".2".
		if(slice.index >= 0 && slice.total > 0)
		{
			postfix = LogMessageBuilder.newBuilder(".").append(Integer.toString(slice.index)).toString();
		}
		// A file: URI is used as an absolute path; any other path is resolved under the configured
		// download directory.
		if("file".equals(uri.getScheme()))
		{
			file = new File(uri.getPath() + postfix);
		}
		else
		{
			file = new File(App.getInstance().config.getDownloadDir(),uri.getPath() + postfix);
		}
		threadCount = bean.getConnectionType();
		header = bean.getEtag();
		userAgent = bean.getReferer();
		status = bean.getStatus();
		priority = bean.getErrorCode();
		cookie = bean.getCookie();
		allowRoaming = bean.canResume();
		category = bean.getM3u8Info();
		thumbnail = bean.getM3u8Status();
	}

	public long getTotalBytes()
	{
		// Returns the slice's start offset, not a byte total.
		return progress.start;
	}

	public void setCurrentBytes(long currentBytes)
	{
		AppLogger.logDebug("currentBytes=" +currentBytes);
		progress.position = currentBytes;

	}
}

/*
 * Abstract thread base that holds a download task and its host, and names itself by download id
 * and progress index.
 */
package app.download2;

public abstract class BaseDownloadThread extends Thread {

    public DownloadHost host;
    public DownloadTaskInfo task;
    public volatile boolean stopped = false;

    public BaseDownloadThread(DownloadTaskInfo info, DownloadHost host) {
        this.task = info;
        this.host = host;
        setName("BaseThread-" + info.downloadId + "-" + info.progress.index);
    }
}

package app.download2;

/**
 * What a download thread needs from the manager that runs it: a way to report progress and
 * whether the screen is on.
 */
public interface DownloadHost {

    /**
     * Called with the task's current state for each progress report.
     */
    void postProgress(DownloadTaskInfo info);

    boolean isScreenOn();
}

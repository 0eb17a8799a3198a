package app.download2;

/**
 * Exposes the listener, database helper and screen state of a download.
 */
public interface DownloadSource {

    DownloadListener getListener();

    DownloadDBHelper getDatabase();

    boolean isScreenOn();
}

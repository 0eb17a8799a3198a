/*
 * Pairs a confirm-result listener with a finished flag that starts out false.
 */
package app.download2;

public class ListenerHolder {
    public DownloadConfirmResult listener;
    public boolean finished = false;

    public ListenerHolder(DownloadConfirmResult listener) {
        this.listener = listener;
    }
}

/*
 * A throwable carrying a public numeric code and message, which getMessage joins as
 * errCode=<code>,msg=<msg>.
 */
package app.download2;

public class DownloadException extends Throwable {
    public int code;
    public String msg;


    public DownloadException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return "errCode=" + code + "," + "msg=" + msg;
    }
}

package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;

import app.download2.DownloadCallbackStub;

/**
 * Describes a new download. The listener is not parceled, so it is null on a copy rebuilt from a
 * Parcel.
 */
public class DownloadRequest implements Parcelable {

    public String url;         //Target url
    public String contentType; //MIME type

    public String fileName;    //Save file name

    public String title;

    public String description;

    public long createTime;    //When the request was created

    public String mimeType;

    public DownloadCallbackStub listener;    //The listener

    public boolean overwrite;

    public String cookie;      // Download cookie

    public String userAgent;


    /**
     * Records the creation time and captures the WebView cookie for the url when the request is
     * built. A cookie set later is not picked up.
     */
    public DownloadRequest(String url){
        this.url = url;
        createTime = System.currentTimeMillis();
        cookie = CookieManager.getInstance().getCookie(url);
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest setTitle(String title){
        this.title = title;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean equals(Object o) {
        // Two requests are equal only when their createTime values match, whatever their url.
        // Requests created in the same millisecond compare equal; hashCode follows createTime too.
        return o instanceof DownloadRequest && createTime==((DownloadRequest)o).createTime;
    }

    @Override
    public int hashCode() {
        return (int) (createTime ^ (createTime >>> 32));
    }

    /**
     * The file name the MIME type is looked up from (DownloadHelpers.getMimeType); the type itself
     * is set with setMimeType and read with getContentType.
     */
    public String getMimeType() {
        return fileName;
    }

    public DownloadRequest setMimeType(String mimeType) {
        this.contentType = mimeType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. The listener is left out.
        dest.writeString(url);
        dest.writeString(contentType);
        dest.writeString(fileName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(createTime);
        dest.writeString(mimeType);
        dest.writeInt(overwrite ? 1 : 0);
        dest.writeString(cookie);
        dest.writeString(userAgent);
    }

    /**
     * The priority value is ignored and nothing is stored.
     */
    public void setPriority(int priority) {
    }

    public DownloadRequest setListener(DownloadCallbackStub listener) {
        this.listener = listener;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getCookie() {
        return cookie;
    }

    public DownloadRequest(Parcel in) {
        url = in.readString();
        contentType = in.readString();
        fileName = in.readString();
        title = in.readString();
        description = in.readString();
        createTime = in.readLong();
        mimeType = in.readString();
        overwrite = in.readInt() > 0;
        cookie = in.readString();
        userAgent = in.readString();
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new DownloadRequest(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    // The service reads the local file as fileName; the item JSON the app passes as user agent is
    // stored as the row's extra.
    public int id;
    public DownloadRequest setFilePath(String filePath) { return setFileName(filePath); }
    public String getFilePath() { return fileName; }
    public String getUri() { return url; }
    public String getReferer() { return null; }
    public String getExtra() { return userAgent; }
    public DownloadRequest setDownloadListener(DownloadCallbackStub listener) { return setListener(listener); }
    public void setId(int id) { this.id = id; }
}

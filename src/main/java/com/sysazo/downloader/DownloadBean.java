/*
 * Holds one download's state as a plain record that crosses process boundaries through Parcel and
 * is filled from database columns through the alias accessors near the end. writeToParcel and the
 * Parcel constructor mirror each other field by field, and CREATOR rebuilds instances from that
 * stream. Public fields and setters change the same state, so the bean enforces no rules of its
 * own beyond what callers put in. DownloadSpeedTextView reads status and downloadId to choose its
 * text, and DownloadReceiver receives the bean as a parcelable extra.
 */
package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadBean implements Parcelable {

    /**
     * The only field with an explicit initial value; it is also the first value in the parcel
     * stream, so its long slot fixes where every later read begins.
     */
    public long offset = 0;

    /**
     * Numeric state code that DownloadSpeedTextView switches on: 190, 192 and 194 show live speed,
     * 191, 195 and 196 waiting, 193 paused, 400 error, and 200 empty text.
     */
    public int status;

    /**
     * Key passed to DownloadManager.getSpeed by the speed view, and the same field that getId and
     * setId read and write.
     */
    public int downloadId;

    public String title;

    public String savePath;

    public String mimeType;

    /**
     * The total size of the file in bytes
     */
    public long totalSize;

    /**
     * The total size of currently download data.
     */
    public long downloadedSize;

    /**
     * Time of last modify
     */
    public long lastModified;

    /**
     * Failure counter that is set through setNumFailed; nothing in this class increments it, so
     * callers do the counting.
     */
    public int numFailed;

    /**
     * The final-state notification has been shown.
     */
    public boolean hasNotifyComplete;

    public String etag;

    public String url;

    public String m3u8Status;

    public boolean paused;

    public String localUri;

    public String referer;

    public String m3u8Info;

    /**
     * Parceled but otherwise changed only through setCookie, so a bean rebuilt from a parcel keeps
     * whatever cookie string was written, null included.
     */
    public String cookie;

    public boolean canResume;

    public String sliceStatus;

    public String extraInfo;

    public int errorCode;

    public int connectionType;

    public DownloadBean() {
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getEtag() {
        return etag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setSliceStatus(String sliceStatus) {
        this.sliceStatus = sliceStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getNumFailed() {
        return numFailed;
    }

    public String getReferer() {
        return referer;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public boolean canResume() {
        return canResume;
    }

    public boolean getPaused() {
        return paused;
    }

    public boolean hasNotifyComplete() {
        return hasNotifyComplete;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Reordering or inserting a
        // field shifts every later read. m3u8Info and m3u8Status are not written, so they
        // arrive unset on the receiving side.
        dest.writeLong(offset);
        dest.writeInt(downloadId);
        dest.writeString(title);
        dest.writeString(savePath);
        dest.writeString(mimeType);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeLong(lastModified);
        dest.writeInt(numFailed);
        // hasNotifyComplete, paused and canResume each travel as 1 or 0, and the Parcel
        // constructor restores them with a greater-than-zero test, so 1 reads back as true and 0
        // as false.
        dest.writeInt(hasNotifyComplete ? 1 : 0);
        dest.writeString(etag);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(paused ? 1 : 0);
        dest.writeString(localUri);
        dest.writeInt(errorCode);
        dest.writeInt(connectionType);
        dest.writeString(referer);
        dest.writeString(cookie);
        dest.writeInt(canResume ? 1 : 0);
        dest.writeString(sliceStatus);
        dest.writeString(extraInfo);
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setM3u8Info(String m3u8Info) {
        this.m3u8Info = m3u8Info;
    }

    public void setM3u8Status(String m3u8Status) {
        this.m3u8Status = m3u8Status;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getM3u8Info() {
        return m3u8Info;
    }

    public String getM3u8Status() {
        return m3u8Status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadBean(Parcel in) {
        offset = in.readLong();
        downloadId = in.readInt();
        title = in.readString();
        savePath = in.readString();
        mimeType = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        lastModified = in.readLong();
        numFailed = in.readInt();
        hasNotifyComplete = in.readInt() > 0;
        etag = in.readString();
        url = in.readString();
        status = in.readInt();
        paused = in.readInt() > 0;
        localUri = in.readString();
        errorCode = in.readInt();
        connectionType = in.readInt();
        referer = in.readString();
        cookie = in.readString();
        canResume = in.readInt() > 0;
        sliceStatus = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Declared with a raw Creator, so createFromParcel and newArray return Object and Object[];
     * the arrays still hold DownloadBean elements because newArray creates a DownloadBean[].
     */
    public static final Creator<DownloadBean> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new DownloadBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            // Parcel calls this when reading arrays of beans; the size comes from the stream, and
            // each slot starts null until it is filled.
            return new DownloadBean[size];
        }
    };

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setHasNotifyComplete(boolean hasNotifyComplete) {
        this.hasNotifyComplete = hasNotifyComplete;
    }

    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    public String getCookie() {
        return cookie;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    // Names the database helper reads and writes columns through. Fields are named for the column
    // they hold (_id -> downloadId, uri -> url, mimetype -> mimeType, current_bytes ->
    // downloadedSize, lastmod -> lastModified, total_bytes -> totalSize, extra -> extraInfo). A
    // column read later into the same field wins: description and local_uri -> localUri, deleted
    // and can_resume -> canResume, etag and referer_v2 -> referer.
    public int getId() { return downloadId; }
    /**
     * setId and getId use the same field as setDownloadId and getDownloadId, so writing through
     * either name changes what both return.
     */
    public void setId(int id) { downloadId = id; }
    public void setUri(String uri) { url = uri; }
    public String getUri() { return url; }
    public void setCurrentBytes(long bytes) { downloadedSize = bytes; }
    public long getCurrentBytes() { return downloadedSize; }
    public void setTotalBytes(long bytes) { totalSize = bytes; }
    public long getTotalBytes() { return totalSize; }
    public void setNumFailed(int numFailed) { this.numFailed = numFailed; }
    /**
     * Reports the canResume flag under the splittable name; it returns the same field as
     * canResume().
     */
    public boolean isSplittable() { return canResume; }
    public String getSliceStatus() { return sliceStatus; }
    public void setExtra(String extra) { extraInfo = extra; }
}

package com.sysazo.browser.bean;

/**
 * A video found while browsing: its address, preview image, length in bytes (-1 when unknown),
 * MIME type, Content-Disposition and file name.
 */
public class DownloadVideoItem {
    /**
     * The fields are public, and the setters store values exactly as given.
     */
    public String url;
    public String imageUrl;
    /**
     * Check for -1 before treating this as a size.
     */
    public long length;
    public String type;
    public String disposition;
    public String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

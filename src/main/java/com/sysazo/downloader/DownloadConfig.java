/*
 * Carries download settings across processes as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the same five fields in the same order.
 */
package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadConfig implements Parcelable {

    public String downloadDir;
    public boolean wifiOnly;
    public boolean autoStart;
    /**
     * Defaults to 3 only through the no-argument constructor; the Parcel constructor overwrites it
     * with whatever the sender wrote.
     */
    public int maxTasks=3;
    public int retryCount;

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * isWifiOnly and getWifiOnly return the same field.
     */
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Slices a large download is split into; restarts clean the part files .0 to .3, so at most 4.
     */
    public int getThreadCount() {
        return 4;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean getWifiOnly() {
        return wifiOnly;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadDir);
        dest.writeInt(wifiOnly ? 1 : 0);
        dest.writeInt(autoStart ? 1 : 0);
        dest.writeInt(maxTasks);
        dest.writeInt(retryCount);
    }

    /**
     * Reads in writeToParcel's order: the directory string, then the two flags as ints where any
     * positive value is true, then maxTasks and retryCount.
     */
    public DownloadConfig(Parcel in) {
        downloadDir = in.readString();
        wifiOnly = in.readInt() > 0;
        autoStart = in.readInt() > 0;
        maxTasks = in.readInt();
        retryCount = in.readInt();
    }

    public static final Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {

        @Override
        public DownloadConfig createFromParcel(Parcel source) {
            return new DownloadConfig(source);
        }

        @Override
        public DownloadConfig[] newArray(int size) {
            return new DownloadConfig[size];
        }
    };

    public DownloadConfig() {

    }
}

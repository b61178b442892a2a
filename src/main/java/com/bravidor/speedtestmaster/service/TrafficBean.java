/*
 * Parcelable holder for three display strings: a network label, a formatted download speed and a
 * formatted upload speed. SpeedMonitorJobService fills it and passes it to the notification view
 * helper. Any field may be null, and the parcel methods carry nulls through.
 */
package com.bravidor.speedtestmaster.service;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficBean implements Parcelable {
    public static final Creator<TrafficBean> CREATOR = new Creator<TrafficBean>() {
        @Override
        public TrafficBean createFromParcel(Parcel in) {
            return new TrafficBean(in);
        }

        @Override
        public TrafficBean[] newArray(int size) {
            return new TrafficBean[size];
        }
    };
    private String name;
    private String download;
    private String upload;

    public TrafficBean() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, download, upload.
     * Changing one order without the other swaps the values.
     */
    protected TrafficBean(Parcel in) {
        name = in.readString();
        download = in.readString();
        upload = in.readString();
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(download);
        dest.writeString(upload);
    }
}

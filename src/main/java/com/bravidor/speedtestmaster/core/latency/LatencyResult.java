/*
 * Parcelable holder for one latency measurement: an int minimum latency plus jitter and packet
 * loss as preformatted strings. A minimum of 0 or less is treated as missing by
 * LatencyController.notifyResult.
 */
package com.bravidor.speedtestmaster.core.latency;

import android.os.Parcel;
import android.os.Parcelable;

public class LatencyResult implements Parcelable {
    /**
     * 最小延迟
     */
    private int minLatency;
    /**
     * 抖动
     */
    private String jitter;
    /**
     * 丢包率
     */
    private String packetLoss;

    public LatencyResult() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them: int, then jitter, then packet
     * loss.
     */
    protected LatencyResult(Parcel in) {
        minLatency = in.readInt();
        jitter = in.readString();
        packetLoss = in.readString();
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public int getMinLatency() {
        return minLatency;
    }

    public String getJitter() {
        return jitter;
    }

    public void setPacketLoss(String packetLoss) {
        this.packetLoss = packetLoss;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMinLatency(int minLatency) {
        this.minLatency = minLatency;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minLatency);
        dest.writeString(jitter);
        dest.writeString(packetLoss);
    }

    /**
     * Required by Parcelable so Android can rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<LatencyResult> CREATOR = new Creator<LatencyResult>() {
        @Override
        public LatencyResult createFromParcel(Parcel in) {
            return new LatencyResult(in);
        }

        @Override
        public LatencyResult[] newArray(int size) {
            return new LatencyResult[size];
        }
    };
}

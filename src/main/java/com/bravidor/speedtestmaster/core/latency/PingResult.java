/*
 * Carries minimum, maximum and average ping as ints and passes them between Android components as
 * a Parcelable.
 */
package com.bravidor.speedtestmaster.core.latency;

import android.os.Parcel;
import android.os.Parcelable;

public class PingResult implements Parcelable {
	private int minPing;
	private int maxPing;
	private int avgPing;

	public int getAvgPing() {
		return avgPing;
	}

	public int getMaxPing() {
		return maxPing;
	}

	public int getMinPing() {
		return minPing;
	}

	@Override
	public String toString() {
		return "LatencyResult [minPing=" + minPing + ", maxPing=" + maxPing
				+ ", avgPing=" + avgPing + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are positional, so this write order of min, max, then avg must match the
		// reads in the Parcel constructor.
		dest.writeInt(this.minPing);
		dest.writeInt(this.maxPing);
		dest.writeInt(this.avgPing);
	}

	public PingResult() {
	}

	/**
	 * Reads the three ints in the order writeToParcel wrote them. Reordering either side would
	 * silently swap values, for example putting max into minPing.
	 */
	protected PingResult(Parcel in) {
		this.minPing = in.readInt();
		this.maxPing = in.readInt();
		this.avgPing = in.readInt();
	}

    public void setAvgPing(int avgPing) {
        this.avgPing = avgPing;
    }

    public void setMaxPing(int maxPing) {
        this.maxPing = maxPing;
    }

    public void setMinPing(int minPing) {
        this.minPing = minPing;
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PingResult> CREATOR = new Parcelable.Creator<PingResult>() {
        @Override
        public PingResult createFromParcel(Parcel source) {
            return new PingResult(source);
        }

        @Override
        public PingResult[] newArray(int size) {
            return new PingResult[size];
        }
    };
}

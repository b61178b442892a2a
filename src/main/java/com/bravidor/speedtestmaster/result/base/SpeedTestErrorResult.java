/*
 * Parcelable pair of the test phase that failed and a background flag. The phase is written as its
 * ordinal and read back with TestErrorSource.fromOrdinal, so an out-of-range value comes back as
 * null.
 */
package com.bravidor.speedtestmaster.result.base;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedTestErrorResult implements Parcelable {
    private TestErrorSource errorSource;
    private boolean inBackground;

    public SpeedTestErrorResult(TestErrorSource errorSource, boolean inBackground) {
        this.errorSource = errorSource;
        this.inBackground = inBackground;
    }


    public TestErrorSource getErrorSource() {
        return errorSource;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorSource must be non-null here, since ordinal() on null throws; the write order must
        // match the Parcel constructor's read order.
        dest.writeInt(errorSource.ordinal());
        dest.writeByte((byte) (inBackground ? 1 : 0));
    }

    protected SpeedTestErrorResult(Parcel in) {
        this.errorSource = TestErrorSource.fromOrdinal(in.readInt());
        this.inBackground = in.readByte() != 0;
    }

    public static final Creator<SpeedTestErrorResult> CREATOR = new Creator<SpeedTestErrorResult>() {
        @Override
        public SpeedTestErrorResult createFromParcel(Parcel in) {
            return new SpeedTestErrorResult(in);
        }

        @Override
        public SpeedTestErrorResult[] newArray(int size) {
            return new SpeedTestErrorResult[size];
        }
    };
}

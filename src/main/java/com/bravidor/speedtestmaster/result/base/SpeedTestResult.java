/*
 * Holds one speed-test outcome: a Record, where it came from, and background and shared flags. It
 * is built through Builder and can be passed in a Parcel.
 */
package com.bravidor.speedtestmaster.result.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravidor.speedtestmaster.db.Record;

public class SpeedTestResult implements Parcelable {
    private Record record;
    private TestResultSource source;
    private boolean inBackground;
    private boolean shared;

    /**
     * Builder fields left unset arrive as null or false; for example, a result built without
     * setSource has a null source.
     */
    private SpeedTestResult(Builder builder) {
        this.record = builder.record;
        this.inBackground = builder.inBackground;
        this.source = builder.source;
        this.shared = builder.shared;
    }

    public Record getRecord() {
        return record;
    }

    public TestResultSource getSource() {
        return source;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isShared() {
        return shared;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order (record, background byte, source ordinal, shared
        // byte), and the Parcel constructor must read them in the same order.
        dest.writeParcelable(record, flags);
        dest.writeByte((byte) (inBackground ? 1 : 0));
        // source must be set before parceling, since ordinal() on null throws.
        dest.writeInt(source.ordinal());
        dest.writeByte((byte) (shared ? 1 : 0));
    }

    protected SpeedTestResult(Parcel in) {
        this.record = in.readParcelable(Record.class.getClassLoader());
        this.inBackground = in.readByte() != 0;
        // TestResultSource.fromOrdinal indexes directly, so a corrupt value throws instead of
        // returning null.
        this.source = TestResultSource.fromOrdinal(in.readInt());
        this.shared = in.readByte() != 0;
    }

    public static final Creator<SpeedTestResult> CREATOR = new Creator<SpeedTestResult>() {
        @Override
        public SpeedTestResult createFromParcel(Parcel in) {
            return new SpeedTestResult(in);
        }

        @Override
        public SpeedTestResult[] newArray(int size) {
            return new SpeedTestResult[size];
        }
    };

    /**
     * Each setter returns the builder for chaining, and build copies the current values into a new
     * result.
     */
    public static class Builder {
        private Record record;
        private TestResultSource source;
        private boolean inBackground;
        private boolean shared;

        public SpeedTestResult build() {
            return new SpeedTestResult(this);
        }

        public Builder setInBackground(boolean inBackground) {
            this.inBackground = inBackground;
            return this;
        }

        public Builder setShared(boolean shared) {
            this.shared = shared;
            return this;
        }

        public Builder setRecord(Record record) {
            this.record = record;
            return this;
        }

        public Builder setSource(TestResultSource source) {
            this.source = source;
            return this;
        }

    }
}

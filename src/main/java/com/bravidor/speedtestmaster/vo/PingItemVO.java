/*
 * One entry in the ping list: a named host, its category, the best round-trip time, and flags for
 * divider rows, user-added rows and loading state. Items are made with Builder, or rebuilt from a
 * Parcel when passed between Android components. writeToParcel and the Parcel constructor must use
 * the same field order: name, url, category, minRTT, three flag bytes, then logEvent. If the
 * orders differ, values are read into the wrong fields.
 */
package com.bravidor.speedtestmaster.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bravidor.speedtestmaster.base.NetworkUtil;

public class PingItemVO implements Parcelable {

    private String name;
    private String url;
    private String category;
    private float minRTT;
    private boolean isSectionHeader;//是否是分割线
    private boolean isCustomizedItem;//是否用户自己增加的item
    private boolean loading;
    /**
     * Event name that the PingResourcesVO getters set per category; it travels through the Parcel
     * with the rest.
     */
    private String logEvent;

    /**
     * Lets Android rebuild items from a Parcel, for example when they are passed in an Intent or
     * Bundle.
     */
    public static final Creator<PingItemVO> CREATOR = new Creator<PingItemVO>() {
        @Override
        public PingItemVO createFromParcel(Parcel in) {
            return new PingItemVO(in);
        }

        @Override
        public PingItemVO[] newArray(int size) {
            return new PingItemVO[size];
        }
    };

    /**
     * Each flag comes back from a single byte, any non-zero value meaning true, to match the 1 or
     * 0 that writeToParcel writes.
     */
    protected PingItemVO(Parcel in) {
        name = in.readString();
        url = in.readString();
        category = in.readString();
        minRTT = in.readFloat();
        isSectionHeader = in.readByte() != 0;
        isCustomizedItem = in.readByte() != 0;
        loading = in.readByte() != 0;
        logEvent = in.readString();
    }

    /**
     * Copies every builder field, so unset strings stay null and minRTT stays 0.
     */
    private PingItemVO(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.category = builder.category;
        this.minRTT = builder.minRTT;
        this.isSectionHeader = builder.isSectionHeader;
        this.isCustomizedItem = builder.isCustomizedItem;
        this.loading = builder.loading;
        this.logEvent = builder.logEvent;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(category);
        dest.writeFloat(minRTT);
        dest.writeByte((byte) (isSectionHeader ? 1 : 0));
        dest.writeByte((byte) (isCustomizedItem ? 1 : 0));
        dest.writeByte((byte) (loading ? 1 : 0));
        dest.writeString(logEvent);
    }

    /**
     * The item named "Router" has no fixed address: each call looks up the current gateway IP
     * through NetworkUtil and stores it in url, so a network change shows up the next time the
     * address is read.
     */
    public String getUrl() {
        if (TextUtils.equals("Router", getName())) {
            url = NetworkUtil.getGateWayIp();
        }
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isCustomizedItem() {
        return isCustomizedItem;
    }

    /**
     * Rounded up, so 12.2 ms is shown as 13 and a sub-millisecond reply (a LAN or loopback host)
     * as 1 rather than as no result; -1 (no reply) stays -1.
     */
    public int getMinRTT() {
        return (int) Math.ceil(minRTT);
    }

    public void setMinRTT(float minRTT) {
        this.minRTT = minRTT;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    public static class Builder {
        private String name;
        private String url;
        private String category;
        private float minRTT;
        private boolean isSectionHeader;
        private boolean isCustomizedItem;
        /**
         * Built items start in the loading state unless isLoading(false) is called.
         */
        private boolean loading = true;
        private String logEvent;

        public Builder() {
        }

        public PingItemVO build() {
            return new PingItemVO(this);
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder isCustomizedItem(boolean isCustomizedItem) {
            this.isCustomizedItem = isCustomizedItem;
            return this;
        }

        public Builder isLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public Builder isSectionHeader(boolean isSectionHeader) {
            this.isSectionHeader = isSectionHeader;
            return this;
        }

        public Builder logEvent(String logEvent) {
            this.logEvent = logEvent;
            return this;
        }

        public Builder minRTT(float minRTT) {
            this.minRTT = minRTT;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}

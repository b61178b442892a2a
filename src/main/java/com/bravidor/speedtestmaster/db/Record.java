/*
 * Holds one speed-test result as primitive and string fields, with boxed getters and setters, and
 * can pass through a Parcel. The no-argument constructor gives each new record an id from the
 * current clock and a time of now. DbUtils maps these fields to the RECORD columns, and the Parcel
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package com.bravidor.speedtestmaster.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Record implements Parcelable {
    /**
     * Stored as the row's _id by DbUtils. It defaults to the creation time in milliseconds.
     */
    private long id;
    private long uid;
    private int rank;
    private Date time;
    private int latency;
    /**
     * String fields default to "" or "unknown" unless set; isp has no default and starts null.
     */
    private String stddev = "";
    private String packetLoss = "";
    private long uploadSpeed;
    private long downloadSpeed;
    private double latitude;
    private double longitude;
    private String address = "unknown";
    private short netType;
    private int useFlowByte;
    private String serverIp = "unknown";
    private String internalIp = "unknown";
    private String externalIp = "unknown";
    private String netTypeName = "unknown";
    private int usedTime;
    private long recordId;
    private int recordStatus;
    /**
     * isVIP travels in the parcel but is not among the columns that DbUtils reads or writes.
     */
    private int isVIP;
    private int testScene;
    /**
     * Starts at 5 unless set; DbUtils always writes this value.
     */
    private int signalStrength = 5;
    private String isp;

    /**
     * id and time come from two separate Date objects, so they can differ by a millisecond.
     */
    public Record() {
        id = new Date().getTime();
        time = new Date();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is misread.
     */
    protected Record(Parcel in) {
        id = in.readLong();
        uid = in.readLong();
        rank = in.readInt();
        // time travels as epoch milliseconds.
        time = new Date(in.readLong());
        latency = in.readInt();
        stddev = in.readString();
        packetLoss = in.readString();
        uploadSpeed = in.readLong();
        downloadSpeed = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        // netType is written as an int and narrowed back to a short here.
        netType = (short) in.readInt();
        useFlowByte = in.readInt();
        serverIp = in.readString();
        internalIp = in.readString();
        externalIp = in.readString();
        netTypeName = in.readString();
        usedTime = in.readInt();
        recordId = in.readLong();
        recordStatus = in.readInt();
        isVIP = in.readInt();
        testScene = in.readInt();
        signalStrength = in.readInt();
        isp = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(uid);
        dest.writeInt(rank);
        // time must be non-null here, so a record whose time was set to null fails to parcel.
        dest.writeLong(time.getTime());
        dest.writeInt(latency);
        dest.writeString(stddev);
        dest.writeString(packetLoss);
        dest.writeLong(uploadSpeed);
        dest.writeLong(downloadSpeed);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeInt(netType);
        dest.writeInt(useFlowByte);
        dest.writeString(serverIp);
        dest.writeString(internalIp);
        dest.writeString(externalIp);
        dest.writeString(netTypeName);
        dest.writeInt(usedTime);
        dest.writeLong(recordId);
        dest.writeInt(recordStatus);
        dest.writeInt(isVIP);
        dest.writeInt(testScene);
        dest.writeInt(signalStrength);
        dest.writeString(isp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public String getAddress() {
        return address;
    }

    /**
     * Getters returning boxed types wrap primitive fields and never return null.
     */
    public Long getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public Long getId() {
        return id;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public Integer getIsVIP() {
        return isVIP;
    }

    public String getIsp() {
        return isp;
    }

    public Integer getLatency() {
        return latency;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Short getNetType() {
        return netType;
    }

    public String getNetTypeName() {
        return netTypeName;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public Integer getRank() {
        return rank;
    }

    public Long getRecordId() {
        return recordId;
    }

    public Integer getRecordStatus() {
        return recordStatus;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public String getStddev() {
        return stddev;
    }

    public Integer getTestScene() {
        return testScene;
    }

    public Date getTime() {
        return time;
    }

    public Long getUid() {
        return uid;
    }

    public Long getUploadSpeed() {
        return uploadSpeed;
    }

    public Integer getUseFlowByte() {
        return useFlowByte;
    }

    public Integer getUsedTime() {
        return usedTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setters taking boxed types unbox into primitive fields, so passing null throws a
     * NullPointerException.
     */
    public void setDownloadSpeed(Long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setIsVIP(Integer isVIP) {
        this.isVIP = isVIP;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNetType(Short netType) {
        this.netType = netType;
    }

    public void setNetTypeName(String netTypeName) {
        this.netTypeName = netTypeName;
    }

    public void setPacketLoss(String packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setStddev(String stddev) {
        this.stddev = stddev;
    }

    public void setTestScene(Integer testScene) {
        this.testScene = testScene;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUploadSpeed(Long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setUseFlowByte(Integer useFlowByte) {
        this.useFlowByte = useFlowByte;
    }

    public void setUsedTime(Integer usedTime) {
        this.usedTime = usedTime;
    }

}

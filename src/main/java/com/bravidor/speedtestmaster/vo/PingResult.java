/*
 * Outcome of one ping run: the minimum round-trip time, plus the packets sent, packets received
 * and loss, kept as text.
 */
package com.bravidor.speedtestmaster.vo;

public class PingResult {
    private float minRTT;
    private String packetsTransmitted;
    private String packetsReceived;
    private String packetLoss;

    /**
     * Reached only through Builder, and there are no setters, so a built result never changes.
     */
    private PingResult(Builder builder) {
        this.packetsTransmitted = builder.packetsTransmitted;
        this.packetsReceived = builder.packetsReceived;
        this.packetLoss = builder.packetLoss;
        this.minRTT = builder.minRTT;
    }

    public float getMinRTT() {
        return minRTT;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public String getPacketsReceived() {
        return packetsReceived;
    }

    public String getPacketsTransmitted() {
        return packetsTransmitted;
    }

    /**
     * Fields that are not set stay null, and minRTT stays 0.
     */
    public static class Builder {
        private String packetsTransmitted;
        private String packetsReceived;
        private String packetLoss;
        private float minRTT;

        public Builder() {
        }

        public PingResult build() {
            return new PingResult(this);
        }

        public Builder minRTT(float minRTT) {
            this.minRTT = minRTT;
            return this;
        }

        public Builder packetLoss(String packetLoss) {
            this.packetLoss = packetLoss;
            return this;
        }

        public Builder packetsReceived(String packetsReceived) {
            this.packetsReceived = packetsReceived;
            return this;
        }

        public Builder packetsTransmitted(String packetsTransmitted) {
            this.packetsTransmitted = packetsTransmitted;
            return this;
        }
    }
}

/*
 * Describes a network device keyed by IP and MAC, with name, maker and model filled in later
 * through setters. equals and hashCode use only IP and MAC, so sets and maps treat matching
 * addresses as one device.
 */
package com.bravidor.speedtestmaster.bean;

public class DeviceInfo {
    private String ip;
    private String mac;
    private boolean isValid;
    private String deviceName;
    private String manufacture;
    private String modelDescription;

    public DeviceInfo(String ip, String mac){
        this.ip = ip;
        this.mac = mac;
    }

    /**
     * if IP or MAC is null, it will return false;
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        try {
            // With either address null, an object equals only itself through the identity check
            // above, so such devices never merge in a set.
            if(ip == null || mac == null) return false;
            if(o == null || getClass() != o.getClass()) return false;
            DeviceInfo other = (DeviceInfo) o;
            return ip.equals(other.ip) &&
                    mac.equals(other.mac);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash to stay consistent with equals, which treats objects
        // with a null address as unequal to every other object.
        if (ip == null || mac == null) {
            return System.identityHashCode(this);
        }
        int result = ip.hashCode();
        // Adding the two hashes means swapped ip and mac strings give the same hash, while equals
        // still tells them apart.
        result += mac.hashCode();
        return result;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}

/*
 * Lacks the library's Builder and its getHostname, getPort, getInet4Address and getTxtRecords, so
 * a resolved address stays in the package-private info field.
 */
package com.github.druk.rx2dnssd;

import javax.jmdns.ServiceInfo;

/**
 * Stand-in for rx2dnssd's BonjourService (not served): one DNS-SD service instance as browsed,
 * with the members BonjourActivity calls. For the "_services._dns-sd._udp" meta-query the name is
 * the first label of a service type and the reg type the rest ("_http" and "_tcp.local.").
 */
public class BonjourService {
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final boolean lost;
    /** Set once resolved. */
    final ServiceInfo info;

    BonjourService(String serviceName, String regType, String domain, boolean lost, ServiceInfo info) {
        this.serviceName = serviceName;
        this.regType = regType;
        this.domain = domain;
        this.lost = lost;
        this.info = info;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    public boolean isLost() {
        return lost;
    }

    BonjourService resolved(ServiceInfo info) {
        return new BonjourService(serviceName, regType, domain, lost, info);
    }

    /** The full type the service is registered under, as jmdns names it ("_http._tcp.local."). */
    String type() {
        return regType + domain;
    }
}

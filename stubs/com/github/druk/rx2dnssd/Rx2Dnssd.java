package com.github.druk.rx2dnssd;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Stand-in for the rx2dnssd library's DNS-SD interface (not served by Maven Central), with the
 * members BonjourActivity calls; Rx2DnssdEmbedded does the work through the served jmdns.
 */
public interface Rx2Dnssd {

    /** The services of a type ("_http._tcp") in a domain, found and lost, until cancelled. */
    Flowable<BonjourService> browse(String regType, String domain);

    /** Looks up each found service's host and port; a service that does not answer is dropped. */
    FlowableTransformer<BonjourService, BonjourService> resolve();

    /** Keeps each resolved service that has an IP address; lost services pass through. */
    FlowableTransformer<BonjourService, BonjourService> queryIPRecords();
}

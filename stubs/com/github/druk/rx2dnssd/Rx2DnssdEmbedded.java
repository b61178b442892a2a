/*
 * The constructor's context is unused, and every lookup goes through jmdns rather than the
 * mDNSResponder engine the library embeds.
 */
package com.github.druk.rx2dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;

/**
 * Stand-in for rx2dnssd's embedded DNS-SD engine (not served): hands on to the served jmdns, bound
 * to the loopback interface only, so its multicast never leaves this machine. One jmdns instance
 * serves all browses of this object and closes when the last one is cancelled.
 */
public class Rx2DnssdEmbedded implements Rx2Dnssd {
    private static final String SERVICE_TYPES = "_services._dns-sd._udp";
    private static final long RESOLVE_TIMEOUT_MS = 3000;

    private JmDNS jmdns;
    private int browsers;

    public Rx2DnssdEmbedded(Context context) {
    }

    @Override
    public Flowable<BonjourService> browse(String regType, String domain) {
        String dotted = domain.endsWith(".") ? domain : domain + ".";
        return Flowable.create(emitter -> {
            FlowableEmitter<BonjourService> out = emitter.serialize();
            JmDNS dns = open();
            if (SERVICE_TYPES.equals(regType)) {
                ServiceTypeListener listener = new TypeListener(out, dotted);
                dns.addServiceTypeListener(listener);
                out.setCancellable(() -> {
                    dns.removeServiceTypeListener(listener);
                    release();
                });
            } else {
                String type = regType + "." + dotted;
                ServiceListener listener = new InstanceListener(out, regType + ".", dotted);
                dns.addServiceListener(type, listener);
                out.setCancellable(() -> {
                    dns.removeServiceListener(type, listener);
                    release();
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return upstream -> upstream.concatMap(service -> {
            if (service.isLost()) {
                return Flowable.just(service);
            }
            // Blocks the current thread for up to three seconds per service and resolves services
            // one at a time, unlike the library, which resolves through DNS-SD callbacks.
            ServiceInfo info = open().getServiceInfo(service.type(), service.getServiceName(), RESOLVE_TIMEOUT_MS);
            release();
            return info == null || info.getPort() <= 0 ? Flowable.<BonjourService>empty() : Flowable.just(service.resolved(info));
        });
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> queryIPRecords() {
        // No address query is sent, and only addresses jmdns already got while resolving are
        // checked, whereas the library queries A and AAAA records for each service.
        return upstream -> upstream.filter(service -> service.isLost()
                || service.info != null && service.info.getInetAddresses().length > 0);
    }

    private synchronized JmDNS open() throws IOException {
        if (jmdns == null) {
            jmdns = JmDNS.create(InetAddress.getLoopbackAddress(), "rx2dnssd");
        }
        browsers++;
        return jmdns;
    }

    private synchronized void release() throws IOException {
        if (--browsers == 0) {
            jmdns.close();
            jmdns = null;
        }
    }

    /** "_http._tcp.local." is told as name "_http", reg type "_tcp.local." (no domain of its own). */
    private static final class TypeListener implements ServiceTypeListener {
        private final FlowableEmitter<BonjourService> out;
        private final String domain;

        TypeListener(FlowableEmitter<BonjourService> out, String domain) {
            this.out = out;
            this.domain = domain;
        }

        @Override
        public void serviceTypeAdded(ServiceEvent event) {
            String type = event.getType();
            int dot = type.indexOf('.');
            if (dot > 0 && type.endsWith(domain)) {
                out.onNext(new BonjourService(type.substring(0, dot), type.substring(dot + 1), "", false, null));
            }
        }

        @Override
        public void subTypeForServiceTypeAdded(ServiceEvent event) {
        }
    }

    private static final class InstanceListener implements ServiceListener {
        private final FlowableEmitter<BonjourService> out;
        private final String regType;
        private final String domain;

        InstanceListener(FlowableEmitter<BonjourService> out, String regType, String domain) {
            this.out = out;
            this.regType = regType;
            this.domain = domain;
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            out.onNext(new BonjourService(event.getName(), regType, domain, false, null));
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            out.onNext(new BonjourService(event.getName(), regType, domain, true, null));
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
        }
    }
}

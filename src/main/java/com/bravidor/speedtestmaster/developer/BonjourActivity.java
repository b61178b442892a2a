/*
 * Finds Bonjour services on the local network with an embedded DNS-SD engine, in two stages. It
 * first browses the service-type meta-query, then for each new type starts a browse, resolve and
 * IP-record lookup, collecting the services that are found. Both streams run on the IO scheduler
 * and deliver on the main thread, so both collections are changed only there. All subscriptions
 * are held in one CompositeDisposable, which is cleared in onStop and disposed in onDestroy.
 */
package com.bravidor.speedtestmaster.developer;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.druk.rx2dnssd.BonjourService;
import com.github.druk.rx2dnssd.Rx2Dnssd;
import com.github.druk.rx2dnssd.Rx2DnssdEmbedded;
import com.internet.speedtest.check.wifi.meter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BonjourActivity extends Activity {

    /**
     * Quoted, so split treats the dot literally rather than as the regex any-character.
     */
    private static final String DOT_REGEX = Pattern.quote(".");

    protected Rx2Dnssd dnssd;

    protected CompositeDisposable disposables;

    /**
     * Service types already handed to resolveService; unlike bonjourServices, browseServices does
     * not clear it.
     */
    private final Set<String> seenServices = new HashSet<>();
    private final List<BonjourService> bonjourServices = new ArrayList<>();

    private void browseServices() {
        bonjourServices.clear();
        Disposable d = dnssd.browse("_services._dns-sd._udp", "local.")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(service -> {
                    if (service.isLost()) {
                        return;
                    }
                    // Example: a meta-query result named "_ipp" with reg type "_tcp.local." splits
                    // to ["_tcp", "local"], giving serviceType "_ipp._tcp" and domain "local"; the
                    // split needs at least two parts.
                    String[] type = service.getRegType().split(DOT_REGEX);
                    String serviceType = type[0];
                    String domain = type[1];

                    if ("_tcp".equals(serviceType) || "_udp".equals(serviceType)) {
                        serviceType = service.getServiceName() + "." + serviceType;
                        if (!seenServices.contains(serviceType)) {
                            seenServices.add(serviceType);
                            resolveService(serviceType, domain);
                        }
                    }
                }, throwable -> {
                }, () -> {
                });

        // Failures and completion of this browse stream end it without further action.
        disposables.add(d);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        dnssd = new Rx2DnssdEmbedded(this);
        disposables = new CompositeDisposable();
        browseServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // clear cancels running lookups but leaves the container usable; onDestroy disposes it
            // and sets it to null.
            disposables.clear();
        }
    }

    /**
     * Chains a browse of one concrete type with resolve and IP-record queries, adding each service
     * that is not marked lost to bonjourServices.
     */
    private void resolveService(@NonNull String serviceType, @NonNull String domain) {
        Disposable disposable = dnssd.browse(serviceType, domain)
                .compose(dnssd.resolve())
                .compose(dnssd.queryIPRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BonjourService>) service -> {
                    if (service.isLost()) {
                        return;
                    }
                    bonjourServices.add(service);
                }, (Consumer<Throwable>) throwable -> {
                });
        disposables.add(disposable);
    }
}

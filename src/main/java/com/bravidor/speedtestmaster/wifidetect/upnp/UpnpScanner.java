/*
 * Discovers UPnP root devices on the Wi-Fi with an SSDP search and reports each as a DeviceInfo.
 * start runs scanUpnpDevices on an io thread; it calls discoverRootDevices, which collects answers
 * until the deadline and builds each device, then emits one DeviceInfo per device, delivered to
 * the listener on the main thread. The listener hears onComplete whether the scan ends normally or
 * with an error, and stop cancels delivery through the kept observer.
 */
package com.bravidor.speedtestmaster.wifidetect.upnp;

import android.util.Log;

import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceScanListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.sbbi.upnp.Discovery;
import net.sbbi.upnp.devices.RootDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UpnpScanner {
    private static final String TAG = "b";
    /**
     * Total window for collecting search answers, counted from when the search is sent.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Kept so stop can dispose it, which also cancels the running scan's emissions.
     */
    private DisposableObserver<DeviceInfo> observer;

    private static void scanUpnpDevices(ObservableEmitter emitter) throws Exception {
        try {
            RootDevice[] devices = discoverRootDevices();
            if (devices != null) {
                for (RootDevice device : devices) {
                    RootDevice devInfo = device;
                    // The address is the host of the description URL from the device's answer.
                    String ip = devInfo.deviceDefLoc.getHost();
                    // The UDN fills the MAC slot, since an SSDP answer carries no hardware
                    // address.
                    DeviceInfo deviceInfo = new DeviceInfo(ip, devInfo.UDN);
                    deviceInfo.setDeviceName(devInfo.friendlyName);
                    deviceInfo.setManufacture(devInfo.manufacturer);
                    deviceInfo.setModelDescription(devInfo.modelDescription);
                    Log.d(TAG, "=============>ip: " + ip
                            + " Mac: " + devInfo.UDN
                            + " FriendlyName: " + devInfo.friendlyName
                            + " ModelName: " + devInfo.modelName
                            + " Manufacture: " + devInfo.manufacturer
                            + " ModelDescription: " + devInfo.modelDescription);
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onNext(deviceInfo);
                    }
                }
            }
            if (emitter != null) {
                emitter.onComplete();
            }
        } catch (Exception ex) {
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onError(ex);
            }
        }
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Sends the SSDP search for root devices from the Wi-Fi address, so that it goes out on the
     * Wi-Fi's interface alone (sbbi's Discovery.discover sends it from every other interface, and
     * never from a loopback address), collects the answers for TIMEOUT_MS and has sbbi build each
     * device from the description that its answer points at.
     */
    private static RootDevice[] discoverRootDevices() throws IOException {
        // Keyed by USN, so a device that answers more than once is built once, in order of first
        // arrival.
        Map<String, RootDevice> devices = new LinkedHashMap<>();
        // Port 0 lets the system pick a free port; try-with-resources closes the socket on every
        // exit.
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(NetworkUtil.getLocalIp(), 0))) {
            socket.setTimeToLive(Discovery.DEFAULT_TTL);
            // The request must end with an empty line, hence the final CRLF pair.
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + Discovery.SSDP_IP + ":" + Discovery.SSDP_PORT
                    + "\r\nMAN: \"ssdp:discover\"\r\nMX: " + Discovery.DEFAULT_MX
                    + "\r\nST: " + Discovery.ROOT_DEVICES + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(Discovery.SSDP_IP), Discovery.SSDP_PORT));
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            byte[] buffer = new byte[2048];
            while (true) {
                // Each wait uses the time left, at least 1 ms since a timeout of 0 would block
                // without limit; an answer at 4200 ms leaves 800 ms for the next.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException timeout) {
                    break;
                }
                Map<String, String> headers = new HashMap<>();
                // Only the received length is decoded, because the reused buffer may still hold a
                // longer earlier answer.
                String[] lines = new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8).split("\r\n");
                for (String line : lines) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                String location = headers.get("location");
                String usn = headers.get("usn");
                // Skips answers that are not 200, lack a location or USN, or repeat a USN already
                // built.
                if (!lines[0].startsWith("HTTP/1.1 200") || location == null || usn == null || devices.containsKey(usn)) {
                    continue;
                }
                // "max-age=1800" gives 1800, the time for which the answer holds.
                String maxAge = headers.getOrDefault("cache-control", "1800").replaceAll("\\D", "");
                // "uuid:abc::upnp:rootdevice" gives UDN "uuid:abc"; a USN without "::" is used
                // whole.
                String udn = usn.contains("::") ? usn.substring(0, usn.indexOf("::")) : usn;
                try {
                    RootDevice device = RootDevice.build(new URL(location), maxAge, headers.get("server"), usn, udn);
                    if (device != null) {
                        devices.put(usn, device);
                    }
                } catch (RuntimeException | MalformedURLException e) {
                    LogUtil.d(TAG, "====>UPnP description: " + e);
                }
            }
        }
        return devices.values().toArray(new RootDevice[0]);
    }

    /**
     * After dispose the listener gets no further calls, onComplete included.
     */
    public void stop() {
        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
            observer = null;
        }
    }

    public void start(DeviceScanListener listener) {
        observer = new DisposableObserver<DeviceInfo>() {
            @Override
            public void onNext(DeviceInfo deviceInfo) {
                LogUtil.d(TAG, "====>Rx query next");
                if (listener != null) {
                    listener.onDeviceFound(deviceInfo);
                }
            }

            // An error reaches the listener as an ordinary end of the scan.
            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "====>Rx query error");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "====>Rx query complete");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        Observable.<DeviceInfo>create(emitter -> scanUpnpDevices(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

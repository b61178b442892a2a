/*
 * Finds devices on the local Wi-Fi subnet in two stages. On an io thread it lists the phone's
 * address with its last number replaced by 1 to 254, sends a NetBIOS node-status request to each,
 * then runs `ip neighbor` and turns each entry with a non-zero MAC into a DeviceInfo, with the
 * phone itself first. processDevices then probes every entry in parallel on the shared thread
 * pool, fills manufacturer and NetBIOS name for those that answer, and reports each valid one and
 * then the end of the scan to the listener on the main thread. stop and pause cancel this probing
 * through the shared CompositeDisposable.
 */
package com.bravidor.speedtestmaster.wifidetect.netbios;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.core.ThreadPoolManager;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.utils.IoUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceScanListener;
import com.bravidor.speedtestmaster.wifidetect.base.WifiScanConstants;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetbiosScanner {
    private static final String TAG = "h";
    private DeviceScanListener listener;
    private static final String IP_NEIGHBOR_COMMAND = "ip neighbor";
    /**
     * Addresses that get a NetBIOS request; refilled by fillCandidateIps on each scan.
     */
    private List<String> candidateIps = new ArrayList<>();
    /**
     * Holds the probing subscription so stop and pause can cancel it; stop sets it to null, which
     * addDisposable handles.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so without this
     * replacement a scan started after stop would be cancelled immediately.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The result always begins with this phone; if the command fails or throws, it holds only that
     * phone and any entries read before the failure.
     */
    private List<DeviceInfo> readArpTable() {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        deviceInfos.add(getLocalDevice());
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(IP_NEIGHBOR_COMMAND);
            // Waits for the command to exit before checking its status and reading its output.
            process.waitFor();

            if (process.exitValue() != 0) {
                throw new Exception("Unable to access ARP entries");
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            // `ip neighbor` prints no header line: every line is a neighbour.
            while ((line = bufferedReader.readLine()) != null) {
                int index = line.indexOf(" ");
                String ip = line.substring(0, index);
                Pattern macPattern = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})");
                Matcher matcher = macPattern.matcher(line);
                // Lines with no colon-separated MAC are skipped.
                if (matcher.find()) {
                    String mac = matcher.group(1);
                    if (!mac.equals("00:00:00:00:00:00")) {
                        DeviceInfo deviceInfo = new DeviceInfo(ip, mac.toUpperCase(Locale.US));
                        LogUtil.d(TAG, "====>deviceInfo:" + deviceInfo.toString());
                        deviceInfos.add(deviceInfo);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
        return deviceInfos;
    }

    private String lookupManufacturer(String mac) {
        String manufacture = ApiClient.getInstance().queryManufacture(mac);
        Log.d(TAG, "=============>Mac: " + mac + " Manufacture: " + manufacture);
        return manufacture;
    }

    /**
     * Built from the phone's own IP, MAC and build properties, so resolveDevice needs no lookup
     * for it.
     */
    private DeviceInfo getLocalDevice() {
        String ip = NetworkUtil.getLocalIp();
        String mac = NetworkUtil.getLocalMac();
        DeviceInfo device = new DeviceInfo(ip, mac);
        device.setManufacture(Build.MANUFACTURER);
        device.setDeviceName(Build.MODEL);
        return device;
    }

    /**
     * The order matters: the NetBIOS requests go out first so the kernel resolves those addresses
     * and adds them to the neighbour table that readArpTable reads next. The whole list is emitted
     * once, then the stream completes.
     */
    private void scanNetwork(FlowableEmitter emitter) throws Exception {
        fillCandidateIps();
        queryNetbiosNames();
        emitter.onNext(readArpTable());
        emitter.onComplete();
    }

    /**
     * Runs resolveDevice on the calling rail thread and always passes the device on; invalid ones
     * are dropped later in onDeviceFound.
     */
    private Publisher<DeviceInfo> probeDevice(DeviceInfo device) throws Exception {
        resolveDevice(device);
        return Flowable.just(device);
    }

    /**
     * Reached through doFinally, so the listener hears onComplete after completion, after an
     * error, or after cancellation by stop or pause.
     */
    private void onScanFinished() throws Exception {
        LogUtil.d(TAG, "========>doFinally");
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void onDeviceFound(DeviceInfo deviceInfo) throws Exception {
        if (listener != null && deviceInfo != null && deviceInfo.isValid()) {
            listener.onDeviceFound(deviceInfo);
        }
    }

    private static void onUpdateError(Throwable throwable) throws Exception {
        LogUtil.d(TAG, "====>updateDeviceInfoList.Throwable:" + throwable);
    }

    /**
     * One socket serves every request; only the target host changes between sends, no answer is
     * read here, and the finally closes the socket once all are sent or on any exception.
     */
    private void queryNetbiosNames() {
        NetbiosNameQuery nbtQuery = null;
        try {
            nbtQuery = new NetbiosNameQuery();
            for (String ip : candidateIps) {
                nbtQuery.setHost(ip);
                nbtQuery.setPort(WifiScanConstants.NETBIOS_PORT);
                nbtQuery.send();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (nbtQuery != null) {
                nbtQuery.close();
            }
        }
    }

    /**
     * Marks the device valid if it is this phone or answers ping or a port probe,
     * then fills in its manufacturer and NetBIOS name.
     */
    private void resolveDevice(DeviceInfo deviceInfo) {
        // Starts invalid so a device that fails both probes is filtered out by onDeviceFound.
        deviceInfo.setValid(false);
        String localMac = NetworkUtil.getLocalMac();
        // The phone itself is accepted at once and keeps the values set in getLocalDevice.
        if (!TextUtils.isEmpty(localMac) && localMac.equalsIgnoreCase(deviceInfo.getMac())) {
            deviceInfo.setValid(true);
            return;
        }
        String ip = deviceInfo.getIp();
        if (NetworkUtil.isPingOk(ip) || NetworkUtil.isAnyPortOk(ip)) {
            String manufacture = lookupManufacturer(deviceInfo.getMac());
            if (!TextUtils.isEmpty(manufacture)) {
                deviceInfo.setManufacture(manufacture);
            }
            try {
                // Each device gets its own query object, socket and 500 ms timeout; with no answer
                // the zero-filled buffer trims to an empty name, so the name stays unset.
                NetbiosNameQuery nbtQuery = new NetbiosNameQuery(deviceInfo.getIp());
                String deviceName = nbtQuery.queryNetbiosName();
                LogUtil.d(TAG, "====>device name:" + deviceName);
                if (!TextUtils.isEmpty(deviceName)) {
                    deviceInfo.setDeviceName(deviceName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The device counts as valid even when name or manufacturer could not be found.
            deviceInfo.setValid(true);
        }
    }

    private void processDevices(List<DeviceInfo> deviceList) {
        // Probes run concurrently on the pool's threads and are merged back as they finish, not in
        // list order, then delivered on the main thread.
        addDisposable(Flowable.fromIterable(deviceList)
                .parallel()
                .runOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                .flatMap(device -> probeDevice(device))
                .sequential()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onScanFinished())
                .subscribe(deviceInfo -> onDeviceFound(deviceInfo), throwable -> onUpdateError(throwable)));
    }


    private void fillCandidateIps() {
        String myIp = NetworkUtil.getLocalIp();
        String gateway = NetworkUtil.getGateWayIp();
        if (TextUtils.isEmpty(myIp) || TextUtils.isEmpty(gateway)) {
            return;
        }
        candidateIps.clear();
        int index = myIp.lastIndexOf(".");
        String prefix = myIp.substring(0, index + 1);
        for (int i = 1; i < 255; i++) {
            candidateIps.add(prefix + i);
        }
        candidateIps.remove(myIp);
        candidateIps.remove(gateway);
    }

    /**
     * Disposes and drops the composite; addDisposable creates a new one for the next probing
     * stage.
     */
    public void stop() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * scanNetwork runs on an io thread and its single list is passed to processDevices on the main
     * thread.
     */
    public void start(final DeviceScanListener listener) {
        this.listener = listener;
        Flowable.<List<DeviceInfo>>create(emitter -> scanNetwork(emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<DeviceInfo>>() {
                    @Override
                    public void onNext(List<DeviceInfo> deviceList) {
                        LogUtil.d(TAG, "====>deviceInfos.size:" + deviceList.size() + " ip.size: " + candidateIps.size());
                        processDevices(deviceList);
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // Without a request this subscriber would receive nothing.
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "====>RxNetBios.onComplete");
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.d(TAG, "====>RxNetBios.onError:" + t);
                    }
                });
    }

    /**
     * Unlike stop, clear cancels the current probes but leaves the composite usable for later
     * ones.
     */
    public void pause() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }
}

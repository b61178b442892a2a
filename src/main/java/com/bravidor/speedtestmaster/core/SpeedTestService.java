/*
 * Runs one network speed test per startTest call as a bound service. The steps are a latency
 * probe, then a download task, then an upload task, and each is started only from the previous
 * one's success callback. Progress and results go to the UI as broadcast intents. A shared Record
 * collects network name, IPs, ISP, signal, latency and speeds, and is saved to the database and
 * handed to RecordUploader when the test finishes. All callbacks share the testing flag and the
 * per-step done flags: the first callback of a step wins, and once testing is false every callback
 * returns early.
 */
package com.bravidor.speedtestmaster.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseCallback;
import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.base.SimOperator;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.bean.Rank;
import com.bravidor.speedtestmaster.bean.RankRequestBody;
import com.bravidor.speedtestmaster.bean.TrafficRecordVO;
import com.bravidor.speedtestmaster.core.download.DownloadSpeedTask;
import com.bravidor.speedtestmaster.core.fancy.NetflixTestState;
import com.bravidor.speedtestmaster.core.isp.IspLookup;
import com.bravidor.speedtestmaster.core.latency.LatencyCallback;
import com.bravidor.speedtestmaster.core.latency.LatencyController;
import com.bravidor.speedtestmaster.core.latency.LatencyResult;
import com.bravidor.speedtestmaster.core.upload.UploadSpeedTask;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.LocalSpeedLibrary;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.db.User;
import com.bravidor.speedtestmaster.db.Users;
import com.bravidor.speedtestmaster.history.sync.RecordUploader;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.http.HttpRequestClient;
import com.bravidor.speedtestmaster.http.ApiUrls;
import com.bravidor.speedtestmaster.premium.proxy.PremiumCategoryCallback;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.report.ErrorReporter;
import com.bravidor.speedtestmaster.report.UrlStatusRegistry;
import com.bravidor.speedtestmaster.service.TrafficStatsHelper;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.RedDotUtil;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.utils.speedformatter.FormatterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clients bind through LocalBinder, call setFromType and startTest, and read getRecord, getRank
 * and isTesting while broadcasts report progress.
 */
public class SpeedTestService extends Service {
    /**
     * Handler message codes; each arms the timeout of its own step and is removed separately.
     */
    private static final int MSG_DOWNLOAD_TIMEOUT = 0;
    private static final int MSG_UPLOAD_TIMEOUT = 1;


    //15s
    private static final int DOWNLOAD_TIMEOUT_MS = 15000; //下载超时
    /**
     * Posted once when a step starts; that step's first onProgress removes it and nothing posts it
     * again, so it bounds only the wait for the first progress report, not the whole step.
     */
    private static final int UPLOAD_TIMEOUT_MS = 15000; //上传超时

    private final static String TAG = "SpeedTestService";

    /**
     * Built in onCreate, so timeout messages and the delayed broadcasts and upload start run on
     * that thread's looper.
     */
    private Handler handler; //超时handler

    /**
     * Replaced by a new Record on each startTest; it is null until the first test, which is why
     * uploadRank and fetchExternalIp check it.
     */
    private Record record = null; //test result

    /**
     * Set just before the latency step in a normal run, and read by finishRecord to compute how
     * many seconds the test took.
     */
    private long startTime; //test start time

    /**
     * Set true by startTest and false by stopTimers, finishTest or a latency error; every listener
     * returns early when it is false, so clearing it silences late callbacks from a task still
     * running.
     */
    private boolean testing = false;  //是否在测试中
    private DownloadSpeedTask downloadTest; //下载测试task
    private UploadSpeedTask uploadTest; //上传测试task

    private LatencyController pingTest; //pingtask

    /**
     * Filled on a pool thread from onCreate; calculateRank reads it as sorted ascending and
     * returns -1 while it is null or empty.
     */
    private List<Float> speedList;

    /**
     * Parsed from the formatter's display string, so these hold numbers in that string's unit, not
     * bytes per second.
     */
    private float lastDownloadSpeed = 0; //上次测试结果
    private float lastUploadSpeed = 0; //上次测试结果

    /**
     * Only gates stopTest so the stop broadcast goes out once per test; startTest clears it.
     */
    private boolean stopped = false; //test结束

    /**
     * Each is set by the first result or error of its step before testing is checked, so a step
     * reports at most once even when a task calls back twice or abortTest calls in.
     */
    private boolean latencyDone = false; //ping done
    private boolean downloadDone = false; //下载done
    private boolean uploadDone = false; //上传done

    /**
     * True once the server rank for the current record has arrived; it decides whether the upload
     * step keeps the server rank or writes the local one, and what getRank returns.
     */
    private boolean rankReceived = false; //排名拿到了

    /**
     * Counter snapshot taken when download starts, the baseline for printTrafficUsage.
     */
    private TrafficRecordVO trafficBefore; //流量记录

    //通过什么入口进入测试，由调用的时候传入
    private String fromType = TestStartSourceType.OTHER.getValue();

    //ping测试的callback
    private final LatencyCallback latencyListener = new LatencyCallback() {


        @Override
        public void onResult(final LatencyResult resut) {
            if (latencyDone) {
                return;
            }
            latencyDone = true;

            if (!testing) {
                return;
            }

            // On success the chain continues: onLatencyResult records the values and starts the
            // download test.
            onLatencyResult(resut);
        }

        @Override
        public void onError() {
            if (latencyDone) {
                return;
            }
            latencyDone = true;

            if (!testing) {
                return;
            }

            // A ping failure ends the whole test here: testing is cleared directly and no download
            // starts, so the UI gets only the latency error broadcast.
            testing = false;

            sendLatencyError();

            AppUtil.logEvent("Test_ping_fail");
            ErrorReporter.sendReport(5, "ping timeout");
        }
    };

    /**
     * Runs when a step's timeout was not removed by a progress callback in time. It broadcasts
     * that step's error, and cancelTests shuts every task down and clears testing, so later
     * callbacks from the tasks are ignored. Returning true marks the message as handled.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_TIMEOUT: {
                sendBroadcast(new Intent("detect_download_speed_error"));

                cancelTests();
                AppUtil.logEvent("Test_download_timeout");
                ErrorReporter.sendReport(3, "download timeout");
            }
            break;
            case MSG_UPLOAD_TIMEOUT: {
                sendBroadcast(new Intent("detect_upload_speed_error"));

                cancelTests();
                AppUtil.logEvent("Test_upload_timeout");
                ErrorReporter.sendReport(4, "upload timeout");
            }
            break;
        }
        return true;
    }

    /**
     * Receives the download task's callbacks; its success path hands over to the upload step and
     * to ranking.
     */
    private final SpeedCallback downloadListener = new SpeedCallback() {
        @Override
        public void onProgress(float percent, long bytesPerSecond) {
            if (!testing) {
                return;
            }

            handler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            // The formatter returns the rate as a display number under "data" and a unit under
            // "unit"; both go to the UI as strings.
            Map<String, String> speedMap = FormatterFactory.getInstance().createDefaultFormatter().
                    formatTrafficForMap(bytesPerSecond);
            final String valueString = speedMap.get("data");
            final String unitString = speedMap.get("unit");
            Intent processIntent = new Intent();
            processIntent.putExtra("speed_value_key", valueString);
            processIntent.putExtra("speed_unit_key", unitString);
            // percent is a fraction, so 0.5 is sent as progress 50.
            processIntent.putExtra("speed_test_progress", (int) (percent * 100));
            processIntent.setAction("detect_download_speed_processing");
            sendBroadcast(processIntent);
        }

        @Override
        public void onComplete(long bytesPerSecond, final List<Long> dataReadings) {
            if (downloadDone) {
                return;
            }
            downloadDone = true;

            if (!testing) {
                return;
            }
            Map<String, String> speedMap = FormatterFactory.getInstance().createDefaultFormatter().
                    formatTrafficForMap(bytesPerSecond);
            final String valueString = speedMap.get("data");
            final String unitString = speedMap.get("unit");

            // Assigned now and read inside the delayed runnable below, so the done broadcast
            // carries this test's value under last_download_key.
            lastDownloadSpeed = SpeedTestUtils.parseFloat(valueString);
            // The raw bytes-per-second rate is what the record keeps, what calculateRank ranks and
            // what uploadRank sends.
            record.setDownloadSpeed(bytesPerSecond);
            //0.5s后发送下载完成
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent downloadDoneIntent = new Intent("detect_download_speed_done");
                    downloadDoneIntent.putExtra("speed_value_key", valueString);
                    downloadDoneIntent.putExtra("speed_unit_key", unitString);
                    downloadDoneIntent.putExtra("last_download_key", lastDownloadSpeed);
                    sendBroadcast(downloadDoneIntent);
                }
            }, 500);

            // From this callback the done broadcast fires at 0.5 s and the upload test starts at
            // 1.5 s, so the download result shows for about a second before upload begins;
            // startUploadTest rechecks testing, so a cancel in between ends the chain. The first
            // uploadRank sends the download speed with whatever upload speed the new record holds,
            // and the local rank is kept as a fallback.
            AppUtil.logEvent("Test_download_succ");

            //在上面的0.5s完成后再开始上传测试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUploadTest();
                }
            }, 1500);

            //下载完成后即上报rank
            uploadRank();

            //按本地速度库计算rank
            rank = calculateRank(record.getDownloadSpeed());
        }

        // A download failure ends the test without calling finishRecord: no upload step runs and
        // the record is not saved, unlike an upload failure.
        @Override
        public void onError(final Exception e) {
            if (downloadDone) {
                return;
            }
            downloadDone = true;

            if (!testing) {
                return;
            }

            // The task is shut down here because stopTimers only clears flags and timeouts.
            if (null != downloadTest) {
                downloadTest.shutdown();
            }
            sendBroadcast(new Intent("detect_download_speed_error"));
            stopTimers();

            AppUtil.logEvent("Test_download_fail");
            ErrorReporter.sendReport(6, e != null ? e.getMessage() : "");
        }
    };

    /**
     * Prints the bytes this app's uid received and sent since download started, as the difference
     * of two counter snapshots; it does nothing before the first download start.
     */
    private void printTrafficUsage() {
        if (null == trafficBefore) {
            return;
        }
        TrafficRecordVO trafficAfter = TrafficStatsHelper.getInstance().getUidTraffic();
        long rxByteConsumed = trafficAfter.getUidRxBytes() - trafficBefore.getUidRxBytes();
        long txByteConsumed = trafficAfter.getUidTxBytes() - trafficBefore.getUidTxBytes();
        System.out.println("============>Consumed 下载消耗流量: " + SpeedTestUtils.formatBytes(rxByteConsumed));
        System.out.println("============>Consumed 上传消耗流量: " + SpeedTestUtils.formatBytes(txByteConsumed));
    }

    /**
     * Receives the upload task's callbacks; its success path ends the test.
     */
    private final SpeedCallback uploadListener = new SpeedCallback() {

        @Override
        public void onProgress(float percent, long bytesPerSecond) {
            if (!testing) {
                return;
            }

            handler.removeMessages(MSG_UPLOAD_TIMEOUT);

            Map<String, String> speedMap = FormatterFactory.getInstance().createDefaultFormatter().
                    formatTrafficForMap(bytesPerSecond);
            final String valueString = speedMap.get("data");
            final String unitString = speedMap.get("unit");

            Intent processIntent = new Intent("detect_upload_speed_processing");
            processIntent.putExtra("speed_value_key", valueString);
            processIntent.putExtra("speed_unit_key", unitString);
            processIntent.putExtra("speed_test_progress", (int) (percent * 100));
            sendBroadcast(processIntent);
        }

        private void sendIntent(Intent i) {
            sendBroadcast(i);
        }

        @Override
        public void onComplete(long bytesPerSecond, final List<Long> dataReadings) {
            if (uploadDone) {
                return;
            }
            uploadDone = true;

            if (!testing) {
                return;
            }

            Map<String, String> speedMap = FormatterFactory.getInstance().createDefaultFormatter().
                    formatTrafficForMap(bytesPerSecond);
            final String valueString = speedMap.get("data");
            final String unitString = speedMap.get("unit");

            final Intent uploadDoneIntent = new Intent("detect_upload_speed_done");
            uploadDoneIntent.putExtra("speed_value_key", valueString);
            uploadDoneIntent.putExtra("speed_unit_key", unitString);
            // putExtra copies lastUploadSpeed now, before it is overwritten below, so this extra
            // holds the previous test's upload value, while the download done intent reads its
            // field after the update.
            uploadDoneIntent.putExtra("last_upload_key", lastUploadSpeed);
            // The raw rate travels too, as a long under speed_bytes, beside the formatted strings.
            uploadDoneIntent.putExtra("speed_bytes", bytesPerSecond);
            //延迟0.5s发送上传完成
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendIntent(uploadDoneIntent);
                }
            }, 500);

            lastUploadSpeed = SpeedTestUtils.parseFloat(valueString);
            //保存上载速度到record
            record.setUploadSpeed(bytesPerSecond);

            // If the server rank from the first uploadRank has not arrived, the local rank is
            // stored; a later server response overwrites it and writes the database again because
            // uploadDone is now true.
            if (!rankReceived) {
                record.setRank(rank);
            }

            AppUtil.logEvent("Test_upload_succ");

            // finishTest saves the record and clears testing before the second uploadRank, which
            // then sends both speeds.
            finishTest(true);

            //完成后重新更新下record
            uploadRank();
        }

        // An upload failure still finishes the test with finishTest(false), so the record is saved
        // with the values it already has and only Test_succ is logged, not Test_succ_all.
        @Override
        public void onError(final Exception e) {
            if (uploadDone) {
                return;
            }
            uploadDone = true;

            if (!testing) {
                return;
            }

            if (null != uploadTest) {
                uploadTest.shutdown();
            }

            AppUtil.logEvent("Test_upload_fail");
            final Intent uploadErrorIntent = new Intent("detect_upload_speed_error");
            sendBroadcast(uploadErrorIntent);

            stopTimers();

            finishTest(false);

            ErrorReporter.sendReport(7, e != null ? e.getMessage() : null);
        }
    };

    /**
     * Local rank for the current test from calculateRank; -1 until download completes or when no
     * speed list is loaded.
     */
    private int rank = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return SpeedTestService.this.handleMessage(message);
            }
        });

        // The speed list is read off the calling thread; until it has loaded, calculateRank
        // returns -1.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadSpeedList();
            }
        });
    }

    private void loadSpeedList() {
        LocalSpeedLibrary localSpeedLibrary = new LocalSpeedLibrary(getApplicationContext(), "LocalSpeedList.db");
        speedList = localSpeedLibrary.getLocalSpeedList();
    }

    /**
     * The service lives only while bound: once all clients have unbound it stops itself.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Hands in-process clients the service instance itself, so they call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public SpeedTestService getService() {
            return SpeedTestService.this;
        }
    }


    /**
     * Marks the current record as VIP or not from the resolved category and passes it, in the
     * given list, to RecordUploader. It reads the record field when the callback arrives, not the
     * record that existed when the check began.
     */
    private void addRecordForCategory(List<Record> records, UserCategory category) {
        if (category == UserCategory.VIP) {
            record.setIsVIP(1);
        } else {
            record.setIsVIP(0);
        }

        records.add(record);

        RecordUploader.getInstance().uploadRecords(records);
    }

    /**
     * Called from the phone signal callback set up in collectNetworkInfo; it overwrites the
     * record's signal strength.
     */
    private void onSignalStrength(int rssi) {
        LogUtil.d(TAG, "==========>Phone Signal Strength: " + rssi);
        record.setSignalStrength(rssi);
    }

    /**
     * 发送网络速度到server
     */
    private void uploadRank() {
        // No record means no test has started, so there is nothing to send.
        if (null == record) {
            return;
        }
        //开始准备发送
        long downloadSpeed = record.getDownloadSpeed();
        final long uploadSpeed = record.getUploadSpeed();
        //获取用户id
        final User user = Users.getInstance().getUser();

        RankRequestBody requestBody = new RankRequestBody();
        requestBody.setAppUuid(user.getOpenudid());
        requestBody.setNetworking(NetworkOperate.getNetworkType());
        requestBody.setSpeed(downloadSpeed);
        requestBody.setUploadSpeed(uploadSpeed);

        // Sent twice per successful test: after download with the download speed, and after upload
        // with both speeds.
        ApiClient.getInstance().postRank(requestBody, new Callback<Rank>() {
            @Override
            public void onResponse(@NonNull Call<Rank> call, @NonNull Response<Rank> response) {
                //这里有可能已经进行了第二次测试
                if (downloadSpeed != record.getDownloadSpeed()) {
                    // downloadSpeed was captured when the request was built; if the current
                    // record's speed differs, a newer test owns the record and the response is
                    // dropped. Example: request built with 5,000,000, a new test then completes
                    // download at 7,000,000, so this response is ignored.
                    return;
                }

                Rank rank = response.body();
                if (rank != null) {
                    //本次速度对应record的主键
                    SharedPreferenceUtil.saveIntParam(SpeedTestService.this, "record_id", rank.getRecordId());
                    //记录user id
                    record.setUid(user.getId());
                    // The server's getBroke value becomes the record's rank, and getRank returns
                    // it from now on instead of the local rank.
                    record.setRank(rank.getBroke());
                    //用于上传完数据库后做标记
                    rankReceived = true;

                    //上传已完成时再更新数据库
                    if (uploadDone) {
                        // Before upload is done, finishTest will save the record later; after it,
                        // finishTest has already saved, so the rank needs this extra write.
                        DbUtils.updateRecordTablesAsync(record);
                    }
                }

            }

            // A failed rank request is ignored and the local rank stays in effect.
            @Override
            public void onFailure(@NonNull Call<Rank> call, @NonNull Throwable t) {

            }
        });


    }

    //latency(ping)测试结果
    private void onLatencyResult(LatencyResult latencyResult) {
        // Broadcasts min latency, jitter and packet loss, copies them into the record, then starts
        // download; this is the only path from latency to download in a normal run.
        Intent latencyIntent = new Intent();
        latencyIntent.putExtra("latency_result_key", latencyResult.getMinLatency());
        latencyIntent.putExtra("stddev_result_key", latencyResult.getJitter());
        latencyIntent.putExtra("packet_loss_result_key", latencyResult.getPacketLoss());
        latencyIntent.setAction("detect_latency_done");
        sendBroadcast(latencyIntent);

        record.setLatency(latencyResult.getMinLatency());
        record.setStddev(latencyResult.getJitter());
        record.setPacketLoss(latencyResult.getPacketLoss());

        AppUtil.logEvent("Test_ping_succ");

        startDownloadTest();
    }



    //发送latencyerror消息
    private void sendLatencyError() {
        Intent latencyIntent = new Intent();
        latencyIntent.setAction("detect_latency_error");
        sendBroadcast(latencyIntent);
    }

    /**
     * 完成record
     */
    private void finishRecord() {
        //测试时长
        int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // Whole seconds since startTime, truncated: 12,345 ms gives 12.
        record.setUsedTime(usedTime);

        // The record is saved first, then handed on with its VIP flag once the category check
        // answers.
        saveRecord();
        addRecordWhenPremium();
    }

    //保存record到db
    private void saveRecord() {
        DbUtils.updateRecordTablesAsync(record);
    }

    /**
     * check是不是高级版
     */
    private void addRecordWhenPremium() {
        // Filled by addRecordForCategory inside the callback.
        final List<Record> records = new ArrayList<>();
        PremiumProxy.getInstance().checkUserCategory(new PremiumCategoryCallback() {
            @Override
            public void onCategoryResolved(UserCategory uc) {
                addRecordForCategory(records, uc);
            }
        });
    }

    /**
     * 获取外网Ip
     */
    private void fetchExternalIp() {
        // Picks one IP check URL at random for each test and stores the plain-text body as the
        // external IP when the call succeeds with a non-empty body; failures are only logged.
        Random random = new Random();
        String[] urls = ApiUrls.ipCheckUrls;
        String url = urls[random.nextInt(urls.length)];
        HttpRequestClient.getInstance().get(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        LogUtil.d(TAG, "==========>ExternalIp:" + response);

                        if (response.isSuccessful() && null != response.body()) {
                            try {
                                String ip = response.body().string();
                                // The response arrives later, so the IP is written to whichever
                                // record is current at that moment.
                                if (!TextUtils.isEmpty(ip) && null != record) {
                                    record.setExternalIp(ip);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        LogUtil.d(TAG, "==========>ExternalIp.onFailure:" + t);
                    }
                });
    }

    /**
     * Asks IspLookup for the provider name and stores it only when the result is a String; a
     * failure leaves the ISP unset.
     */
    private void fetchIsp() {
        IspLookup.INSTANCE.fetchIsp(new BaseCallback() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onNext(Object o) {
                if(o instanceof String){
                    record.setIsp((String) o);
                }

            }
        });
    }

    /**
     * Fills network name, ISP and signal strength by network kind. In the branch that reads the
     * Wi-Fi name, the SSID and RSSI are read now and the ISP is looked up. Otherwise the operator
     * name serves as both network name and ISP, and the signal arrives later through a callback.
     */
    private void collectNetworkInfo() {
        int networkType = NetworkOperate.getNetworkType();
        if (networkType == 2) {
            String ssid = NetworkOperate.getWifiName();
            // A name wrapped in double quotes, such as Home in quotes, becomes Home by dropping
            // its first and last character.
            if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
                //去掉双引号
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (TextUtils.isEmpty(ssid)) {
                //兜个底
                ssid = "Wi-Fi";
            }
            record.setNetTypeName(ssid);
            record.setSignalStrength(AppUtil.getRssi(this));
            fetchIsp();
        } else {
            //非WiFi网络，拿到运营商名称
            String operator = SimOperator.getInstance().getNetOperatorName();
            if (TextUtils.isEmpty(operator)) {
                operator = "Mobile";
            }
            record.setNetTypeName(operator);
            record.setIsp(operator);
            NetworkOperate.getPhoneSignalStrength(new StepListener() {
                @Override
                public void onStep(final int rssi) {
                    onSignalStrength(rssi);
                }
            });
        }
    }

    /**
     * 开始下载测试
     */
    private void startDownloadTest() {
        // In an adb test run of type 1 the test stops after latency.
        if (SpeedTestUtils.isAdbTest()) {
            if (AppChannel.adbTestType == 1) {
                //停止后续测试
                stopTest();
                return;
            }
        }

        //已停止了
        if (!testing) {
            return;
        }

        // The baseline is taken before the task starts, so printTrafficUsage counts both download
        // and upload traffic.
        trafficBefore = TrafficStatsHelper.getInstance().getUidTraffic();
        downloadTest = new DownloadSpeedTask(NetworkOperate.getNetworkType());
        downloadTest.setCallback(downloadListener);
        sendBroadcast(new Intent("detect_download_speed_test_start"));
        // Results come back through downloadListener, set above.
        downloadTest.prepare();
        //最多限制15s，超过超时
        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_TIMEOUT, DOWNLOAD_TIMEOUT_MS);

        AppUtil.logEvent("Test_download_start");
    }

    /**
     * An exception from starting the ping is printed and swallowed; no error broadcast is sent
     * from here.
     */
    private void startLatencyTest() {
        pingTest = new LatencyController();
        pingTest.setListener(latencyListener);

        try {
            sendBroadcast(new Intent("detect_latency_test_start"));
            //开始ping
            pingTest.start();

            AppUtil.logEvent("Test_ping_start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传测试开始
     */
    private void startUploadTest() {
        // An adb run of type 3 tests download only, so reaching upload stops the test here.
        if (SpeedTestUtils.isAdbTest()) {
            if (AppChannel.adbTestType == 3) {
                stopTest();
                return;
            }
        }

        if (!testing) {
            return;
        }

        uploadTest = new UploadSpeedTask(NetworkOperate.getNetworkType());
        uploadTest.setCallback(uploadListener);
        sendBroadcast(new Intent("detect_upload_speed_test_start"));
        uploadTest.prepare();
        //最多限制15s，超过超时
        handler.sendEmptyMessageDelayed(MSG_UPLOAD_TIMEOUT, UPLOAD_TIMEOUT_MS);

        AppUtil.logEvent("Test_upload_start");
    }

    /**
     * Clears testing as well as both timeouts, so every listener ignores later callbacks.
     */
    private void stopTimers() {
        testing = false;
        handler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
        handler.removeMessages(MSG_UPLOAD_TIMEOUT);
    }

    //完成speedtest
    private void finishTest(boolean updateFlow) {
        // Called on upload success or failure; the record is saved and uploaded, and a reward
        // count is consumed whether updateFlow is true or false.
        finishRecord();

        RedDotUtil.updateSharedPrefs();

        testing = false;

        AppUtil.logEvent("Test_succ");
        if (updateFlow) {
            AppUtil.logEvent("Test_succ_all");
        }

        RewardManager.getInstance().consumeCount();

        UrlStatusRegistry.getInstance().reportUrlStatus();
    }

    /**
     * Binary search over speedList, read as ascending, returning a 1-based position. Each pass
     * returns early when the speed is at or below the left value or at or above the right.
     * Otherwise it halves the range until left and right are neighbours and returns left+1.
     * Example with 10,20,30,40,50 and 35: mid 2 (30) moves left to 2, mid 3 (40) moves right to 3,
     * then (2+3)/2 = 2 gives 3. A speed of 5 gives 1 and 60 gives 5. With two or fewer entries the
     * loop is skipped and the result is 1.
     */
    public int calculateRank(float downloadSpeed) {
        if (null == speedList || speedList.size() <= 0) {
            return -1;
        }
        //二分法找到排名
        int left = 0;
        int right = speedList.size() - 1;
        int mid;
        while (right - left > 1) {
            if (downloadSpeed <= speedList.get(left)) {
                return left + 1;
            } else if (downloadSpeed >= speedList.get(right)) {
                return right + 1;
            }
            mid = (right + left) / 2;
            float midSpeed = speedList.get(mid);
            if (midSpeed < downloadSpeed) {
                left = mid;
            } else if (midSpeed > downloadSpeed) {
                right = mid;
            } else {
                return mid + 1;
            }
        }
        mid = (right + left) / 2;
        return mid + 1;
    }

    /**
     * Server rank once it has arrived for this test; otherwise the local estimate, which is -1
     * before download completes.
     */
    public int getRank() {
        return rankReceived ? record.getRank() : rank;
    }

    public Record getRecord() {
        return record;
    }

    public boolean isTesting() {
        return testing;
    }

    /**
     * Only broadcasts detect_speed_stop, once per test; it does not shut down tasks or clear
     * testing, which cancelTests does.
     */
    public void stopTest() {
        if (stopped) {
            return;
        }

        sendBroadcast(new Intent("detect_speed_stop"));
        stopped = true;
    }

    /**
     * 设置从哪个入口进行测试。
     * 用于进行统计
     */
    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * Resets every per-test flag and the local rank before creating the record, so callbacks of
     * this run start from a clean state.
     */
    public void startTest() {
        stopped = false;
        testing = true;
        latencyDone = false;
        downloadDone = false;
        uploadDone = false;
        rankReceived = false;//rank接口异步，在上载完成后已返回，则true

        rank = -1;

        record = new Record();
        record.setTime(new Date());
        TestModeRouter testMode = NetflixTestState.getInstance().getTestMode();
        record.setTestScene(testMode.ordinal());
        record.setNetType((short) NetworkOperate.getNetworkType());

        // Network info, local IP and the external IP lookup start before any step; ISP, external
        // IP and mobile signal fill in asynchronously.
        collectNetworkInfo();

        String localIp = NetworkUtil.getAccurateLocalIp();
        LogUtil.d(TAG, "==========>localIp:" + localIp);
        if (!TextUtils.isEmpty(localIp)) {
            record.setInternalIp(localIp);
        }

        fetchExternalIp();

        // In an adb test run the type picks the steps: 2 runs upload only, 3 runs download then
        // stops at upload, and other values start at latency, with 1 stopping before download.
        // This branch logs no Test_start and does not set startTime.
        if (SpeedTestUtils.isAdbTest()) {
            switch (AppChannel.adbTestType) {
                case 2: {
                    //直接测上行
                    startUploadTest();
                }
                break;
                case 3: {
                    //直接测下行
                    startDownloadTest();
                }
                break;
                default:
                    //默认走下正常流程
                    startLatencyTest();
            }
        } else {
            // Analytics record where the test was started from and the test mode's event name.
            Bundle bundle = new Bundle();
            LogUtil.d("==========>", "fromType: " + fromType + " Type:" + testMode.getLogEvent());
            bundle.putString("FromType", fromType);
            bundle.putString("Type", testMode.getLogEvent());
            AppUtil.logEvent("Test_start", bundle);

            startTime = System.currentTimeMillis();

            startLatencyTest();
        }
    }

    //停止所有测试，包括超时计算
    public void cancelTests() {
        // Tasks are shut down and ping released, then stopTimers clears testing and the timeouts
        // so late callbacks are dropped; any exception is printed and swallowed.
        try {
            if (null != downloadTest) {
                downloadTest.shutdown();
            }

            if (null != uploadTest) {
                uploadTest.shutdown();
            }

            if (null != pingTest) {
                pingTest.release();
            }

            stopTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 中止测试：先以-1结束上传回调，再停止所有测试
     */
    public void abortTest() {
        // While testing and before upload reports, this runs the upload success path with -1 bytes
        // per second, which stores -1 as the upload speed and finishes and saves the record. If
        // upload already reported or testing is off, the call does nothing.
        uploadListener.onComplete(-1, new ArrayList<Long>());
        cancelTests();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder for each bind, each leading to this same service.
        return new LocalBinder();
    }
}

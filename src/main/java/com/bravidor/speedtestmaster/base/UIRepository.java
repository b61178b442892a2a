package com.bravidor.speedtestmaster.base;

import androidx.lifecycle.MutableLiveData;

import com.bravidor.speedtestmaster.bean.Rating;
import com.bravidor.speedtestmaster.result.base.SpeedTestErrorResult;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.JvmStatic;

import kotlin.Metadata;

@Metadata(d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0010\"\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\n\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\"\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b\u0006\u0010\u0002\u001a\u0004\b\u0007\u0010\bR\u0017\u0010\t\u001a\b\u0012\u0004\u0012\u00020\n0\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\bR\u0017\u0010\f\u001a\b\u0012\u0004\u0012\u00020\r0\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\bR*\u0010\u000f\u001a\u0010\u0012\f\u0012\n \u0011*\u0004\u0018\u00010\u00100\u00100\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b\u0012\u0010\u0002\u001a\u0004\b\u0013\u0010\bR\u0017\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00100\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\bR\u0017\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00100\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\bR\u001d\u0010\u0017\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00180\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0019\u0010\bR\u0017\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u001b0\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\bR\"\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u00050\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b\u001e\u0010\u0002\u001a\u0004\b\u001f\u0010\bR\"\u0010 \u001a\b\u0012\u0004\u0012\u00020!0\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b\"\u0010\u0002\u001a\u0004\b#\u0010\bR\u0017\u0010$\u001a\b\u0012\u0004\u0012\u00020\u00100\u0004\u00a2\u0006\b\n\0\u001a\u0004\b%\u0010\bR\u0017\u0010&\u001a\b\u0012\u0004\u0012\u00020\u00100\u0004\u00a2\u0006\b\n\0\u001a\u0004\b'\u0010\bR*\u0010(\u001a\u0010\u0012\f\u0012\n \u0011*\u0004\u0018\u00010\u00100\u00100\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b)\u0010\u0002\u001a\u0004\b*\u0010\b\u00a8\u0006+", d2 = {"Lcom/bravidor/speedtestmaster/base/UIRepository;", "", "()V", "autoSpeedTest", "Landroidx/lifecycle/MutableLiveData;", "", "getAutoSpeedTest$annotations", "getAutoSpeedTest", "()Landroidx/lifecycle/MutableLiveData;", "connectionState", "Lcom/bravidor/speedtestmaster/toolbox/base/ConnectionStateEvent;", "getConnectionState", "errorResult", "Lcom/bravidor/speedtestmaster/result/base/SpeedTestErrorResult;", "getErrorResult", "hideSettingRedDot", "", "kotlin.jvm.PlatformType", "getHideSettingRedDot$annotations", "getHideSettingRedDot", "isWifiDetectComplete", "navigateTabTools", "getNavigateTabTools", "onlineDevices", "", "getOnlineDevices", "rating", "Lcom/bravidor/speedtestmaster/bean/Rating;", "getRating", "retest", "getRetest$annotations", "getRetest", "showTestResult", "Lcom/bravidor/speedtestmaster/result/base/SpeedTestResult;", "getShowTestResult$annotations", "getShowTestResult", "testFinishFlag", "getTestFinishFlag", "updateAppAd", "getUpdateAppAd", "updateHistory", "getUpdateHistory$annotations", "getUpdateHistory", "app_proGoogleplayRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
public final class UIRepository {
    @NonNull
    public static final UIRepository INSTANCE = new UIRepository();
    @NonNull
    private static final MutableLiveData<Boolean> navigateTabTools = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<Set<String>> onlineDevices = new MutableLiveData<>(new HashSet<>());
    @NonNull
    private static final MutableLiveData<Boolean> isWifiDetectComplete = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<Boolean> updateAppAd = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<ConnectionStateEvent> connectionState = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<String> autoSpeedTest = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<SpeedTestErrorResult> errorResult = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<Rating> rating = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<Boolean> testFinishFlag = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<String> retest = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<SpeedTestResult> showTestResult = new MutableLiveData<>();
    @NonNull
    private static final MutableLiveData<Boolean> updateHistory = new MutableLiveData<>(Boolean.TRUE);
    @NonNull
    private static final MutableLiveData<Boolean> hideSettingRedDot = new MutableLiveData<>(Boolean.FALSE);
    
    private UIRepository() {
        super();
    }
    
    @NonNull
    public final MutableLiveData<Boolean> getNavigateTabTools() {
        return navigateTabTools;
    }
    
    @NonNull
    public final MutableLiveData<Set<String>> getOnlineDevices() {
        return onlineDevices;
    }
    
    @NonNull
    public final MutableLiveData<Boolean> isWifiDetectComplete() {
        return isWifiDetectComplete;
    }
    
    @NonNull
    public final MutableLiveData<Boolean> getUpdateAppAd() {
        return updateAppAd;
    }
    
    @NonNull
    public final MutableLiveData<ConnectionStateEvent> getConnectionState() {
        return connectionState;
    }
    
    @NonNull
    public static final MutableLiveData<String> getAutoSpeedTest() {
        return autoSpeedTest;
    }
    
    @JvmStatic
    public static void getAutoSpeedTest$annotations() {
    }
    
    @NonNull
    public final MutableLiveData<SpeedTestErrorResult> getErrorResult() {
        return errorResult;
    }
    
    @NonNull
    public final MutableLiveData<Rating> getRating() {
        return rating;
    }
    
    @NonNull
    public final MutableLiveData<Boolean> getTestFinishFlag() {
        return testFinishFlag;
    }
    
    @NonNull
    public static final MutableLiveData<String> getRetest() {
        return retest;
    }
    
    @JvmStatic
    public static void getRetest$annotations() {
    }
    
    @NonNull
    public static final MutableLiveData<SpeedTestResult> getShowTestResult() {
        return showTestResult;
    }
    
    @JvmStatic
    public static void getShowTestResult$annotations() {
    }
    
    @NonNull
    public static final MutableLiveData<Boolean> getUpdateHistory() {
        return updateHistory;
    }
    
    @JvmStatic
    public static void getUpdateHistory$annotations() {
    }
    
    @NonNull
    public static final MutableLiveData<Boolean> getHideSettingRedDot() {
        return hideSettingRedDot;
    }
    
    @JvmStatic
    public static void getHideSettingRedDot$annotations() {
    }
}

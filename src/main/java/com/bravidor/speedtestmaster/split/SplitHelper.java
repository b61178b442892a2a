/*
 * Launches activities that live in on-demand feature modules, installing the module first through
 * the split-install manager when it is missing. A request for a module that is not installed
 * stores its class and arguments in splitDataMap under the module name and starts an install. When
 * an update reports success, the state listener launches each stored entry whose module it names
 * and then drops that entry. bind supplies the current activity and its lifecycle: onResume
 * registers the state listener and onPause removes it. Launches and confirmation dialogs need a
 * bound activity and are skipped silently without one.
 */
package com.bravidor.speedtestmaster.split;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import com.bravidor.speedtestmaster.app.AppConfig;
import com.bravidor.speedtestmaster.app.BaseApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.bean.SplitData;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SplitHelper implements DefaultLifecycleObserver {
    private static final String TAG = "SplitHelper";
    /**
     * The nested holder builds the single instance the first time getInstance touches it, because
     * the JVM initializes that class exactly once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final SplitHelper INSTANCE = new SplitHelper();
    }

    public static SplitHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Pending launches keyed by module name; a second request for the same module before it
     * installs replaces the first one.
     */
    private final HashMap<String, SplitData> splitDataMap = new HashMap<>();
    private SplitInstallManager splitManager = SplitInstallManagerFactory.create(BaseApplication.getContext());
    /**
     * Used both to start launches and to show confirmation dialogs; set by bind and cleared in
     * onDestroy only for the bound lifecycle.
     */
    private Activity activity;
    private Lifecycle lifecycle;
    private final SplitInstallStateUpdatedListener splitStateListener = state -> {
        switch (state.status()) {
            // Status 6 is only logged as an install failure; no pending entry is removed, so it
            // waits in the map for a later success for that module.
            case 6:
                AppUtil.logEvent("split_install_failure");
                break;
            // Status 8 needs the user's confirmation, so the dialog is started from the bound
            // activity with request code 1, or skipped if none is bound.
            case 8:
                try {
                    if (activity != null) {
                        splitManager.startConfirmationDialogForResult(state, activity, 1);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                AppUtil.logEvent("split_install_success");
                LogUtil.d("SplitHelper", "============>map.size.before: " + splitDataMap.size());
                // An explicit iterator lets matching entries be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<Map.Entry<String, SplitData>> iterator = splitDataMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, SplitData> entry = iterator.next();
                    if (state.moduleNames().contains(entry.getKey())) {
                        SplitData splitData = entry.getValue();
                        // A null entry is still removed, just not launched.
                        if (splitData != null) {
                            LogUtil.d(TAG, "============>launch.class: " + splitData.getClassName());
                            launchActivity(splitData.getClassName(), splitData.getArgs());
                        }
                        iterator.remove();
                    }
                }
                LogUtil.d("SplitHelper", "============>map.size.after: " + splitDataMap.size());
                break;
            default:
                break;
        }
    };

    /**
     * Starts the named class inside the fixed application package, carrying args as extras. An
     * empty class name or no bound activity starts nothing, and a failure to start is caught and
     * logged as an analytics event with the exception text.
     */
    private void launchActivity(String clazz, Bundle args) {
        LogUtil.d(TAG, "============>launchActivity");
        if (TextUtils.isEmpty(clazz)) {
            return;
        }
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setClassName("com.internet.speedtest.check.wifi.meter", clazz);
        try {
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle params = new Bundle();
            params.putString("exception", e.toString());
            AppUtil.logEvent("split_launch_failure", params);
        }
    }

    public void requestLaunch(String moduleName, String className, Bundle args) {
        // When split install is configured to be skipped, the class is launched at once as if its
        // module were present.
        if (AppConfig.isSplitInstallSkipped()) {
            launchActivity(className,args);
        } else {
            if (splitManager == null) {
                return;
            }
            // An installed module launches now. Otherwise the request is parked and an install
            // started, and the launch comes later from the state listener, which only receives
            // updates while it is registered between onResume and onPause.
            if (splitManager.getInstalledModules().contains(moduleName)) {
                launchActivity(className,args);
            } else {
                SplitData splitData = new SplitData();
                splitData.setClassName(className);
                splitData.setArgs(args);
                splitDataMap.put(moduleName, splitData);
                downloadModule(moduleName);
            }
        }
    }

    /**
     * Starts an install only for a module not yet installed. The task's success means the request
     * was accepted and yields a session id; the finished install arrives later as a state update
     * to the listener.
     */
    public void downloadModule(String moduleName) {
        if (splitManager != null && !splitManager.getInstalledModules().contains(moduleName)) {
            LogUtil.d("SplitHelper", "============>loadModule: " + moduleName);
            SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            builder.addModule(moduleName);
            SplitInstallRequest request = builder.build();
            Task<Integer> task = splitManager.startInstall(request);
            task.addOnSuccessListener(integer -> {
                LogUtil.d("SplitHelper", "============>download success");
                AppUtil.logEvent("split_download_success");
            });
            task.addOnFailureListener(error -> {
                LogUtil.d("SplitHelper", "============>download failure: " + error);
                Bundle params = new Bundle();
                params.putString("exception", error.toString());
                AppUtil.logEvent("split_download_failure",params);
            });
        }
    }

    /**
     * Adding the observer replays the events the lifecycle has already passed, so binding one that
     * is already resumed registers the state listener at once. A later bind replaces the activity,
     * but the earlier lifecycle keeps this observer until it is destroyed.
     */
    public void bind(Activity activity, Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onDestroy");
        owner.getLifecycle().removeObserver(this);
        // The activity is cleared only when the destroyed owner is the most recently bound one, so
        // destroying an older activity leaves a newer binding in place.
        if (owner.getLifecycle() == this.lifecycle) {
            activity = null;
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onPause");
        if (splitManager != null) {
            splitManager.unregisterListener(splitStateListener);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onResume");
        if (splitManager != null) {
            splitManager.registerListener(splitStateListener);
        }
    }
}

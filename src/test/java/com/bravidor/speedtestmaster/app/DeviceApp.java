package com.bravidor.speedtestmaster.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.synerix.android.basead3.SynerixAd;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app (XApp) started as the system starts it, in a new process: the manifest's content
 * providers (androidx.startup's InitializationProvider among them) are created before the
 * Application's onCreate. Robolectric creates a provider only when its authority is first asked,
 * and keeps the statics of earlier tests, so the start-once guards of androidx.startup and the ad
 * SDK are cleared first, and the process lifecycle starts afresh: no activity counted, and none of
 * the observers of earlier tests' apps (their app-open loaders would show their own ads on the
 * next start). The tests' application (robolectric.properties).
 */
public class DeviceApp extends XApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SynerixAd.class, "initialized", false);
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "registry", new LifecycleRegistry(process));
        ReflectionHelpers.setField(process, "startedCounter", 0);
        ReflectionHelpers.setField(process, "resumedCounter", 0);
        ReflectionHelpers.setField(process, "pauseSent", true);
        ReflectionHelpers.setField(process, "stopSent", true);
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

package adinvocation;

import com.bravidor.speedtestmaster.ad.AdSceneType;
import com.bravidor.speedtestmaster.callback.AdLoadCallback;

import ads.AdListener;

/**
 * The ads a page builds, loads and shows by scene.
 */
public interface AdInvocation {
    void buildLazily(AdLoadCallback callback);

    void load(AdSceneType scene);

    void show(AdSceneType scene, AdListener listener);
}

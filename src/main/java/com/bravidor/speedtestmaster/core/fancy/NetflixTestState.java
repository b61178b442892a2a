/*
 * Process-wide holder for the current test mode, BANDWIDTH by default, and the mode-specific URL
 * list that FastComUrlFetcher fills and DownloadWorker reads.
 */
package com.bravidor.speedtestmaster.core.fancy;

import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;

import java.util.ArrayList;
import java.util.List;

public class NetflixTestState {

    private TestModeRouter testMode = TestModeRouter.BANDWIDTH;
    private List<String> netflixUrls;

    public NetflixTestState() {
        netflixUrls = new ArrayList<>();
    }

    public static NetflixTestState getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final NetflixTestState INSTANCE = new NetflixTestState();
    }

    /**
     * Returns the live list itself; setUrls clears and refills this same instance, so holders of
     * the reference see updates.
     */
    public List<String> getNetflixUrls() {
        return netflixUrls;
    }

    public TestModeRouter getTestMode() {
        return testMode;
    }

    public void setUrls(List<String> urls) {
        netflixUrls.clear();
        netflixUrls.addAll(urls);
    }

    public void setTestMode(TestModeRouter testMode) {
        this.testMode = testMode;
    }
}

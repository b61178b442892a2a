/*
 * A singleton whose run does two independent jobs: it starts the URL fetch, then clears the cache
 * when FileOperationUtils says it should.
 */
package com.bravidor.speedtestmaster.core.startup;

import com.bravidor.speedtestmaster.core.fancy.FastComUrlFetcher;
import com.bravidor.speedtestmaster.utils.FileOperationUtils;

/**
 * Work once the main screen shows: the Netflix-mode test URLs are fetched and an oversized cache
 * is cleared.
 */
public class StartupTask {
    private static final StartupTask INSTANCE = new StartupTask();

    public static StartupTask getInstance() {
        return INSTANCE;
    }

    public void run() {
        FastComUrlFetcher.getInstance().loadUrls();
        // The cache is cleared only when isClearCache answers true.
        if (FileOperationUtils.isClearCache()) {
            FileOperationUtils.clearCache();
        }
    }
}

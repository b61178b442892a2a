/*
 * A process-wide set of disabled scene ids. It is a copy-on-write set, so any thread may disable a
 * scene while others check. An id never added counts as enabled.
 */
package com.bravidor.speedtestmaster.ad;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Scenes that the online config turned off, by scene id; an off scene loads and shows nothing.
 */
public class AdSceneSwitch {
    private static final Set<String> disabled = new CopyOnWriteArraySet<>();

    public static void disable(String key) {
        disabled.add(key);
    }

    public static boolean isEnabled(String key) {
        return !disabled.contains(key);
    }
}

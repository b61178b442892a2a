/*
 * Each constant carries a fixed string id that getId returns; for example, BANNER.getId() is
 * "banner", whatever the constant's name.
 */
package com.bravidor.speedtestmaster.ad;

/**
 * Places in the app that show an ad; the id keys the ad registered for the place.
 */
public enum AdSceneType {
    REWARD("reward"),
    INTERSTITIAL_RESULT("interstitial_result"),
    NATIVE_RESULT("native_result"),
    NATIVE_RESULT_SMALL("native_result_small"),
    BANNER("banner");

    private final String id;

    AdSceneType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

/*
 * Holds three Gson-mapped settings: after_test_times and show_frequency as ints and scene as a
 * string. Keys missing from the JSON leave the ints at 0 and scene null, and the setters accept
 * any value unchecked.
 */
package com.bravidor.speedtestmaster.model;

import com.google.gson.annotations.SerializedName;

public class RatingConfig {
    @SerializedName("after_test_times")
    private int afterTestTimes;
    private String scene;
    @SerializedName("show_frequency")
    private int showFrequency;

    public int getAfterTestTimes() {
        return this.afterTestTimes;
    }

    public String getScene() {
        return this.scene;
    }

    public int getShowFrequency() {
        return this.showFrequency;
    }

    public void setAfterTestTimes(int i) {
        this.afterTestTimes = i;
    }

    public void setScene(String str) {
        this.scene = str;
    }

    public void setShowFrequency(int i) {
        this.showFrequency = i;
    }
}

/*
 * Maps the JSON keys rate_star_filter, show_rate_freq and skip_first onto three fields when the
 * object is read with Gson, and exposes them through plain getters and setters with no checks or
 * derived values.
 */
package com.bravidor.speedtestmaster.model;

import com.google.gson.annotations.SerializedName;

public class RateConfig {
  @SerializedName("rate_star_filter") private int rateStarFilter;
  @SerializedName("show_rate_freq") private int showFreq;
  @SerializedName("skip_first") private boolean skipFirst;

  public int getRateStarFilter() {
    return rateStarFilter;
  }

  public int getShowFreq() {
    return showFreq;
  }

  public boolean getSkipFirst() {
    return skipFirst;
  }

  public void setRateStarFilter(int rateStarFilter) {
    this.rateStarFilter = rateStarFilter;
  }

  public void setShowFreq(int showFreq) {
    this.showFreq = showFreq;
  }

  public void setSkipFirst(boolean skipFirst) {
    this.skipFirst = skipFirst;
  }
}

/*
 * One checked item and its suggestion, written to JSON by Gson under the keys original_item and
 * suggestion.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class CheckItem {

    @SerializedName("original_item")
    private String originalItem;

    @SerializedName("suggestion")
    private String suggestion;

    public String getOriginalItem() {
        return originalItem;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setOriginalItem(String originalItem) {
        this.originalItem = originalItem;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

}

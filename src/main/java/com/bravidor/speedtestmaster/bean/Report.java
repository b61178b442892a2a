/*
 * Top-level report wrapper serialised by Gson, with a fixed default report_type and report_data
 * set by the caller.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class Report {
    @SerializedName("report_type")
    private String reportType = "L1OnSuggestion";

    @SerializedName("report_data")
    private ReportData reportData;

    public void setReportData(ReportData reportData) {
        this.reportData = reportData;
    }


}

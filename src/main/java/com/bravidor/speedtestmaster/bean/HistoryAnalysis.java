/*
 * Groups summary figures for a set of past tests: a count plus best, average and last speed pairs,
 * each a HistoryAnalysisItem set separately by the caller.
 */
package com.bravidor.speedtestmaster.bean;

public class HistoryAnalysis {
    private int count;
    /**
     * Each item reference stays null until its setter runs, and nothing here ties count to the
     * items.
     */
    private HistoryAnalysisItem best;
    private HistoryAnalysisItem average;
    private HistoryAnalysisItem last;

    public HistoryAnalysisItem getAverage() {
        return average;
    }

    public HistoryAnalysisItem getBest() {
        return best;
    }

    public int getCount() {
        return count;
    }

    public HistoryAnalysisItem getLast() {
        return last;
    }

    public void setAverage(HistoryAnalysisItem average) {
        this.average = average;
    }

    public void setBest(HistoryAnalysisItem best) {
        this.best = best;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLast(HistoryAnalysisItem last) {
        this.last = last;
    }
}

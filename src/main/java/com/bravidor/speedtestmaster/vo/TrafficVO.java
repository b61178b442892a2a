/*
 * Plain data holder for traffic settings: a double alarm value, an int renew day and five long
 * values. Its getters and setters store and return values as given.
 */
package com.bravidor.speedtestmaster.vo;

public class TrafficVO {
    /**
     * A double, unlike the other numeric fields; no range is enforced here.
     */
    private double trafficAlarm;
    //重置日
    private int renewDate;
    /**
     * Stored separately from correctRemainingBytes, and nothing here keeps the two consistent.
     */
    private long correctDate;
    private long correctRemainingBytes;
    //月度限额
    private long datePlanLimit;
    //流量异常通知时间
    private long alarmPushDate;
    //月度报告通知时间
    private long monthlyReportPushDate;

    /**
     * Every field stays 0 until its setter is called, so callers cannot tell an unset value from a
     * real 0.
     */
    public long getAlarmPushDate() {
        return alarmPushDate;
    }

    public long getCorrectDate() {
        return correctDate;
    }

    public long getCorrectRemainingBytes() {
        return correctRemainingBytes;
    }

    public long getDatePlanLimit() {
        return datePlanLimit;
    }

    public long getMonthlyReportPushDate() {
        return monthlyReportPushDate;
    }

    public int getRenewDate() {
        return renewDate;
    }

    public double getTrafficAlarm() {
        return trafficAlarm;
    }

    /**
     * Setters accept any value, negatives included, with no checks.
     */
    public void setAlarmPushDate(long alarmPushDate) {
        this.alarmPushDate = alarmPushDate;
    }

    public void setCorrectDate(long correctDate) {
        this.correctDate = correctDate;
    }

    public void setCorrectRemainingBytes(long correctRemainingBytes) {
        this.correctRemainingBytes = correctRemainingBytes;
    }

    public void setDatePlanLimit(long datePlanLimit) {
        this.datePlanLimit = datePlanLimit;
    }

    public void setMonthlyReportPushDate(long monthlyReportPushDate) {
        this.monthlyReportPushDate = monthlyReportPushDate;
    }

    public void setRenewDate(int renewDate) {
        this.renewDate = renewDate;
    }

    public void setTrafficAlarm(double trafficAlarm) {
        this.trafficAlarm = trafficAlarm;
    }
}

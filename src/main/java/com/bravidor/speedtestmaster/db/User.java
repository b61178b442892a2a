/*
 * Holds one USER row: id, openudid, countLeft and lastConsumeTime. The no-argument constructor
 * takes its id from the current time in milliseconds. Fields are boxed so they can stay null,
 * which getUserContentValues treats as leaving that column out.
 */
package com.bravidor.speedtestmaster.db;

import java.util.Date;

public class User {
    private Long id;
    private String openudid;
    private Integer countLeft;
    private Long lastConsumeTime;

    public User() {
        this.id  = new Date().getTime();
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String openudid) {
        this.id = id;
        this.openudid = openudid;
    }

    public Integer getCountLeft() {
        return countLeft;
    }

    public Long getId() {
        return id;
    }

    public Long getLastConsumeTime() {
        return lastConsumeTime;
    }

    public String getOpenudid() {
        return openudid;
    }

    public void setCountLeft(Integer countLeft) {
        this.countLeft = countLeft;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastConsumeTime(Long lastConsumeTime) {
        this.lastConsumeTime = lastConsumeTime;
    }

    public void setOpenudid(String openudid) {
        this.openudid = openudid;
    }

}

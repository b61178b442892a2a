/*
 * Holds the class name and argument bundle for one activity launch that waits until its module
 * finishes installing.
 */
package com.bravidor.speedtestmaster.bean;

import android.os.Bundle;

public class SplitData {
    private String className;
    private Bundle args;

    public Bundle getArgs() {
        return args;
    }

    public String getClassName() {
        return className;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

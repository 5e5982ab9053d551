/*
 * Holds five values, a name, a File, nowTime and nowStat strings and an int maxTime, which are set
 * through the full constructor or the setters and returned unchanged by the getters; nothing is
 * checked, copied or derived.
 */
package com.galbetia.bean;

import java.io.File;

public class LongRecordBean {
    private String name;
    private File file;
    private String nowTime;
    private int maxTime;
    private String nowStat;

    /**
     * Leaves maxTime at 0 and the four reference fields null until their setters are called.
     */
    public LongRecordBean() {
    }

    public LongRecordBean(String name, File file, String nowTime, int maxTime, String nowStat) {
        this.name = name;
        this.file = file;
        this.nowTime = nowTime;
        this.maxTime = maxTime;
        this.nowStat = nowStat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setNowStat(String nowStat) {
        this.nowStat = nowStat;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getNowStat() {
        return nowStat;
    }

    public String getNowTime() {
        return nowTime;
    }
}

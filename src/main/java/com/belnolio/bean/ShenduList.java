/*
 * Plain holder of ten strings: eight rate values, a download URL and a packages value, each with
 * its own getter and setter.
 */
package com.belnolio.bean;

/**
 * 深度试玩应用的任务等级
 */
public class ShenduList {
    /**
     * rate and rate1 to rate7 are eight independent fields with no array or index joining them, so
     * reading them in order means calling each getter by name; nothing checks their values.
     */
    private String rate;
    private String rate1;
    private String rate2;
    private String rate3;
    private String rate4;
    private String rate5;
    private String rate6;
    private String rate7;
    /**
     * Stored as given; no URL format is checked.
     */
    private String downlodeurl;
    /**
     * A single string; if several packages are meant, splitting is up to the caller.
     */
    private String packages;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRate1() {
        return rate1;
    }

    public void setRate1(String rate1) {
        this.rate1 = rate1;
    }

    public String getRate2() {
        return rate2;
    }

    public void setRate2(String rate2) {
        this.rate2 = rate2;
    }

    public String getRate3() {
        return rate3;
    }

    public void setRate3(String rate3) {
        this.rate3 = rate3;
    }

    public String getRate4() {
        return rate4;
    }

    public void setRate4(String rate4) {
        this.rate4 = rate4;
    }

    public String getRate5() {
        return rate5;
    }

    public void setRate5(String rate5) {
        this.rate5 = rate5;
    }

    public String getRate6() {
        return rate6;
    }

    public void setRate6(String rate6) {
        this.rate6 = rate6;
    }

    public String getRate7() {
        return rate7;
    }

    public void setRate7(String rate7) {
        this.rate7 = rate7;
    }

    public String getDownlodeurl() {
        return downlodeurl;
    }

    public void setDownlodeurl(String downlodeurl) {
        this.downlodeurl = downlodeurl;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

}

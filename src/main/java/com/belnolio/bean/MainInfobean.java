/*
 * Holds uid, appkey, balance and sumbalance as strings with a getter and setter each, with no
 * checks.
 */
package com.belnolio.bean;

/**
 * 用户余额接口返回的信息
 */
public class MainInfobean {
    private String uid;
    private String appkey;
    /**
     * Both balance and sumbalance are text, so numeric use must parse them first.
     */
    private String balance;
    private String sumbalance;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSumbalance() {
        return sumbalance;
    }

    public void setSumbalance(String sumbalance) {
        this.sumbalance = sumbalance;
    }

}

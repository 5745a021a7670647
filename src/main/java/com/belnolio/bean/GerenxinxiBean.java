/*
 * Holds uid, mobile number and money as strings with a getter and setter each; money must be
 * parsed before any arithmetic.
 */
package com.belnolio.bean;

/**
 * 个人信息
 */
public class GerenxinxiBean {
    private String uid;
    private String mobilenum;
    private String money;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}

/*
 * Holds one status string with a getter and setter.
 */
package com.belnolio.bean;

/**
 * 今天是否已抽奖
 */
public class Yanzheng {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

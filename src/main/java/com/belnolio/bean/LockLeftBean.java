/*
 * Holds one status string with a getter and setter, uninterpreted.
 */
package com.belnolio.bean;

/**
 * 右滑解锁接口返回的信息
 */
public class LockLeftBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

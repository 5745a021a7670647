/*
 * Holds one status string with a getter and setter; nothing here interprets it.
 */
package com.belnolio.bean;

/**
 * 解锁前查询是否有奖励接口返回的信息
 */
public class JiesuoBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

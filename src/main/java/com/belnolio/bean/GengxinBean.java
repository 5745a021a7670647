/*
 * Holds version, description and download-link strings for an update; the version is text, so
 * comparing it needs parsing first.
 */
package com.belnolio.bean;

/**
 * 最新版本信息
 */
public class GengxinBean {
    private String verssion;
    private String desc;
    private String downlink;

    public String getVerssion() {
        return verssion;
    }

    public void setVerssion(String verssion) {
        this.verssion = verssion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownlink() {
        return downlink;
    }

    public void setDownlink(String downlink) {
        this.downlink = downlink;
    }

}

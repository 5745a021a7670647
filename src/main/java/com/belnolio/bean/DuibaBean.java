/*
 * Holds a single url string with a getter and setter.
 */
package com.belnolio.bean;

/**
 * 兑吧商城地址
 */
public class DuibaBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

/*
 * Plain holder of six strings about a downloadable app, with a getter and setter each and no
 * checks.
 */
package com.belnolio.bean;

/**
 * 锁屏广告的下载信息
 */
public class Downloadbean {
    private String appname;
    /**
     * Size is kept as text, exactly as it was set.
     */
    private String appsize;
    /**
     * Amount kept as a string, so it must be parsed before any arithmetic.
     */
    private String money;
    private String appicon;
    /**
     * Download and web-page addresses are separate fields; nothing here links them or checks them.
     */
    private String downloadurl;
    private String webviewurl;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getWebviewurl() {
        return webviewurl;
    }

    public void setWebviewurl(String webviewurl) {
        this.webviewurl = webviewurl;
    }

}

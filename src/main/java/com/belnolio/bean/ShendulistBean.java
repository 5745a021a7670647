/*
 * Holds app name, description, icon URL and adid strings for one list entry, with a getter and
 * setter each and no checks.
 */
package com.belnolio.bean;

/**
 * 深度试玩应用列表
 */
public class ShendulistBean {
    private String appname;
    private String desc;
    private String iconurl;
    private String adid;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

}

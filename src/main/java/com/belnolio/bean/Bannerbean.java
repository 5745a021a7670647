/*
 * Plain holder of three strings, name, img and linkstr, with a getter and setter each; nothing is
 * checked or derived.
 */
package com.belnolio.bean;

/**
 * 首页滚动条的一项
 */
public class Bannerbean {
    private String name;
    private String img;
    private String linkstr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinkstr() {
        return linkstr;
    }

    public void setLinkstr(String linkstr) {
        this.linkstr = linkstr;
    }

}

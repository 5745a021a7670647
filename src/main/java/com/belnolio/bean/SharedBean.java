package com.belnolio.bean;

/**
 * 分享内容
 */
public class SharedBean {
    /**
     * content, img and link are kept separately; none is checked for null or format here.
     */
    private String content;
    private String img;
    private String link;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}

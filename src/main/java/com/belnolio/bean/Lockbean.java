/*
 * Holds the reply of the lock-image request as plain strings, with no parsing or validation. This
 * covers the status, message, ad id, download type, image URL, left-download value, the two money
 * amounts and the `isup` value. Each field has a matching getter and setter for JSON binding.
 */
package com.belnolio.bean;

/**
 * 取锁屏图片接口返回的信息
 */
public class Lockbean {
    /**
     * Every field is a String, including flags and amounts, so any numeric or boolean meaning has
     * to be parsed by whoever reads it.
     */
    private String status;
    private String message;
    private String adid;
    private String downtype;
    private String imgurl;
    private String leftdownload;
    private String money;
    private String rightmoney;
    private String isup;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getDowntype() {
        return downtype;
    }

    public void setDowntype(String downtype) {
        this.downtype = downtype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLeftdownload() {
        return leftdownload;
    }

    public void setLeftdownload(String leftdownload) {
        this.leftdownload = leftdownload;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRightmoney() {
        return rightmoney;
    }

    public void setRightmoney(String rightmoney) {
        this.rightmoney = rightmoney;
    }

    public String getIsup() {
        return isup;
    }

    public void setIsup(String isup) {
        this.isup = isup;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order; a field that was never set prints as "null".
        return "Lockbean [status=" + status + ", message=" + message + ", adid="
                + adid + ", downtype=" + downtype + ", imgurl=" + imgurl
                + ", leftdownload=" + leftdownload + ", money=" + money
                + ", rightmoney=" + rightmoney + ", isup=" + isup + "]";
    }

}

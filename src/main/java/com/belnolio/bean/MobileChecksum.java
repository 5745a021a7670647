/*
 * Holds a status and a message string; the activities here treat only the exact status "true" as
 * success and show message to the user.
 */
package com.belnolio.bean;

/**
 * 服务器返回的状态和消息
 */
public class MobileChecksum {
    private String status;
    private String message;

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

}

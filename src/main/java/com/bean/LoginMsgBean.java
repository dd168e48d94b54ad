/*
 * Message holder whose type is fixed at construction. The message stays null until setMessage is
 * called, and status defaults to 0.
 */
package com.bean;

public class LoginMsgBean {
    private int type;//类型
    private String message;//消息
    private int status = 0;

    public LoginMsgBean(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds one int type, fixed at construction.
 */
package com.bean;

public class RefreshMsgBean {
    private int type;//类型


    public RefreshMsgBean(int type){
        this.type = type;
    }
}

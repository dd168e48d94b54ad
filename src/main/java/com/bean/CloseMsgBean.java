/*
 * Holds one int type, fixed at construction and read through getType.
 */
package com.bean;

public class CloseMsgBean {
    private int type;//类型

    public CloseMsgBean(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}

/*
 * Holds one int type, fixed at construction and read through getType.
 */
package com.bean;

public class SrvBean {
    private int type;

    public SrvBean(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}

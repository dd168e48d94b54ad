/*
 * Plain record of one withdrawal; every field starts at zero or empty.
 */
package com.bean;

public class WithdrawItem {
    public long amount = 0;
    public long time = 0;
    public String account = "";
    public Byte status = 0;
}

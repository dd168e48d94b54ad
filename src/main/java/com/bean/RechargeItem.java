/*
 * Recharge option in which count defaults to 1 while money and flower default to 0.
 */
package com.bean;

public class RechargeItem {
    public long money = 0;
    public long flower = 0;
    public int count = 1;
}

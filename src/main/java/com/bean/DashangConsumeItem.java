/*
 * Plain record holding a user ID, an amount and content text.
 */
package com.bean;

public class DashangConsumeItem {
    public long userId = 0;
    public long amount = 0;
    public String content = "";
}

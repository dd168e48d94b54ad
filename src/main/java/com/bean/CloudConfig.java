/*
 * Serializable config record persisted through LitePal. The numeric amounts and counts default to
 * 0, and the switch fields are Strings rather than booleans: three default to "1" and three to
 * "0".
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CloudConfig extends DataSupport implements Serializable {
    public long money = 0;
    public long flower = 0;
    public long ticket = 0;
    public int moneycount = 0;
    public int setmoney = 0;
    public int flowercount = 0;
    public int setflower = 0;
    public int ticketcount = 0;
    public int setticket = 0;

    public String isShowAdverView = "1";
    public String isShowAddQQ = "1";
    public String isShowToolsBarShare = "1";
    public String isSingle = "0";
    public String isOpenChuanyueTickets = "0";
    public String NoJumpUntilEnd = "0";
}

/*
 * Holds one coin consumption record; every field starts at zero or an empty string until the reply
 * parser fills it.
 */
package com.bean;

/**
 * One coin consumption record of reply 8967, in reply order. Plain holder with public fields.
 */
public class CoinConsumeItem {
    public byte consumeType = 0;
    public long recordId = 0;
    public long targetId = 0;
    public String itemName = "";
    public int coinAmount = 0;
    public int itemCount = 0;
    public long consumeTime = 0;
    public long remainingBalance = 0;
}

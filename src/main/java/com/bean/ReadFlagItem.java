/*
 * Serializable pair of an int index and a BigInteger flag, both set by the constructor.
 */
package com.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class ReadFlagItem implements Serializable {
    public int index = 0;
    public BigInteger flag = null;

    public ReadFlagItem(int index, BigInteger flag) {
        this.index = index;
        this.flag = flag;
    }
}

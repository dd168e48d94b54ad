/*
 * Comparator that orders RechargeItem objects by flower count, largest first; for example 5 comes
 * before 3, and equal counts compare as 0.
 */
package com.activity.shop;

import com.bean.RechargeItem;

import java.util.Comparator;

class RechargeItemComparator implements Comparator {

    final RechargeRecordActivity activity;

    RechargeItemComparator(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object obj_1, Object obj_2) {
        RechargeItem item1 = (RechargeItem) obj_1;
        RechargeItem item2 = (RechargeItem) obj_2;

        return item1.flower > item2.flower ? -1: item1.flower < item2.flower ? 1 : 0;
    }
}

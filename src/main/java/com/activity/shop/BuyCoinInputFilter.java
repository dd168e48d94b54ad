/*
 * Input filter for the buy-coin amount field that may shorten newly typed text based on the text
 * already in the field.
 */
package com.activity.shop;

import android.text.InputFilter;
import android.text.Spanned;

class BuyCoinInputFilter implements InputFilter {

    final BuyCoinActivity activity;

    BuyCoinInputFilter(BuyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(!"".equals(source.toString())){                    //验证删除等按键
            String temp = dest.toString();
            // The current text is split with the regex "//."; a second piece's length sets how
            // many characters are cut from the end of the insert.
            String[] tempStr = temp.split("//.");
            if(tempStr.length > 1){

                int dl = tempStr[1].length();
                int keep = dl + 1 - 1;
                if (keep > 0) {
                    return source.subSequence(start, end - keep);
                }
            }
        }
        // A null return makes the framework accept the input unchanged.
        return null;
    }
}

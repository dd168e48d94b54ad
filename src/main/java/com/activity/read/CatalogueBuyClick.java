/*
 * Buys the chapters ticked in the catalogue: reads the price shown in buyMoneyView, checks login
 * and balance, then sends the first and last selected chapter numbers to requestBuyChapters as one
 * range.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.db.BookChapter;
import com.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

class CatalogueBuyClick implements View.OnClickListener {
    final CatalogueActivity activity;

    CatalogueBuyClick(CatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Integer.valueOf throws NumberFormatException unless the view shows a whole number; a
        // price of 0 or less does nothing.
        int money = Integer.valueOf(activity.buyMoneyView.getText().toString());
        if (money > 0) {
            if (Util.isLogin()) {
                // The balance only has to be above 0 here; at 0 or below, the coin shop opens
                // instead.
                if (activity.app.user.getMoney() > 0) {

                    ArrayList<BookChapter> sortChapters = new ArrayList<BookChapter>();
                    for (int i = 0; i < activity.chapters.size(); i++) {
                        if (activity.chapters.get(i).isChoose()) {
                            sortChapters.add(activity.chapters.get(i));
                        }
                    }
                    // The range ends come from the sorted list's first and last items, so unticked
                    // chapters between them fall inside the range; with nothing ticked, get(0)
                    // throws IndexOutOfBoundsException.
                    Collections.sort(sortChapters, new CatalogueComparator());
                    activity.requestBuyChapters(activity.bookId,
                            (int) sortChapters.get(0).getChapter(),
                            (int) sortChapters.get(sortChapters.size() - 1).getChapter());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("OPEN_BY_COIN", 0);
                    activity.openActivityWithExtras(BuyCoinActivity.class, bundle);
                }
            } else {
                activity.openActivity(RegisterActivity.class);
            }
        }
    }
}

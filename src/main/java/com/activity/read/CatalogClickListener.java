/*
 * Click handler that logs btn_catalog and opens CatalogueActivity for the current book, passing
 * the book id, the activity's readType and whereFrom 1.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.talmetec.LogReport;

class CatalogClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    CatalogClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogReport.getInstance().reportPlatformLog("action", null, "btn_catalog", activity.bookIdLong);
        Bundle extras = new Bundle();
        extras.putLong("book_id", activity.bookIdLong);
        // readType is passed as an int here, while BookDetailClickListener passes BOOK_READTYPE as
        // a long.
        extras.putInt("BOOK_READTYPE", activity.readType);
        extras.putInt("whereFrom", 1);
        activity.openActivityWithExtras(CatalogueActivity.class, extras);
    }
}

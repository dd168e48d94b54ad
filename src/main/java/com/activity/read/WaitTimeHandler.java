/*
 * Handler that reacts to message 20000 by ending a wait. It saves the wait state with the current
 * time, marks the current item read and unlocked, and then advances the book. Other message codes
 * are ignored.
 */
package com.activity.read;

import android.os.Handler;
import android.os.Message;

import com.book.data.BookItem;
import com.db.BookRecordBasicManager;
import com.utils.LogUtil;

class WaitTimeHandler extends Handler {
    final ReadStoryActivity activity;

    WaitTimeHandler(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 20000: {
                LogUtil.logDebug("wait_time_end===================");
                // Stores 0, the current time, 0L and -1 for this account, book id, branch version
                // and read type.
                BookRecordBasicManager.getInstance().saveWaitState(activity.accountKey, activity.bookIdLong, activity.bookManager.branchVersion, activity.readType, 0, System.currentTimeMillis(), 0L, -1);
                BookItem item = activity.bookManager.currentItem;
                // The current item is marked read and unlocked before requestNextItem and
                // requestChapterAdvance run, so both calls start with the item already unlocked.
                item.isRead = true;
                item.isLocked = false;
                activity.requestNextItem();
                activity.requestChapterAdvance();
                break;
            }
            default:
                break;
        }

    }
}

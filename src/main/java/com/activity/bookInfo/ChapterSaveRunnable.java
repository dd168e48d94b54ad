/*
 * Defers a call to BookDescActivity.saveBookFile with a captured timestamp, length and byte array,
 * made in run() only when the captured result flag is true. The body matches
 * ChapterLoadRunnable's.
 */
package com.activity.bookInfo;

class ChapterSaveRunnable implements Runnable {
    final BookDescActivity activity;

    ChapterSaveRunnable(
            BookDescActivity activity
            , boolean result
            , long timestamp
            , int len
            , byte[] reqDataArray) {
        this.activity = activity;
        this.result = result;
        this.timestamp = timestamp;
        this.len = len;
        this.reqDataArray = reqDataArray;
    }

    final boolean result;
    final long timestamp;
    final int len;
    final byte[] reqDataArray;

    @Override
    public void run() {
        // A false flag skips the save entirely; the array given to the constructor is the one
        // saved, since it is stored by reference.
        if (result) {
            activity.saveBookFile(timestamp, len, reqDataArray);//缓存数据
        }
    }
}

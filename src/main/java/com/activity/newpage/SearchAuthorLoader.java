/*
 * The sleep blocks whichever thread runs this task, so it must run off the UI thread. The page
 * size goes as the string "20", and the page index is turned into a string by concatenation after
 * the wait.
 */
package com.activity.newpage;

/**
 * Background task that waits 1.5 seconds and then requests the next page of the author's books,
 * with the keyword and keyword type the activity was opened with.
 */
class SearchAuthorLoader implements Runnable {

    final SearchAuthorScrollListener listener;

    SearchAuthorLoader(SearchAuthorScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short. The load still runs.
            e.printStackTrace();
        }
        // pageIndex holds the "page" of the last response, the index of the next page.
        listener.activity.loadMoreSearchResult("20", "" + listener.activity.pageIndex,
                listener.activity.keyword, listener.activity.keywordType);
    }
}

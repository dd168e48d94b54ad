/*
 * Blocks its thread for the wait, then reads the input box's current text, so a keyword edited
 * during the 1.5 seconds is the one requested. The page size is sent as the string "20".
 */
package com.activity.newpage;

/**
 * Background task that waits 1.5 seconds and then requests the next page of search results for
 * the keyword in the input box, with the same keyword type (2, name or author) that submitSearch
 * uses.
 */
class SearchLoader implements Runnable {

    final SearchScrollListener listener;

    SearchLoader(SearchScrollListener listener) {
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
        // pageCount holds the "page" of the last response, the index of the next page.
        listener.activity.loadMoreSearchResult("20", "" + listener.activity.pageCount,
                listener.activity.inputEditText.getText().toString(), 2);
    }
}

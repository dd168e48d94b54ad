/*
 * Posted after the shelf merge, it reaches the fragment through the parse task's parent callback,
 * then refreshes the empty state and redraws.
 */
package com.quarevex;

// notifies adapter after sync completes
class BookshelvesNotifyRunnable implements Runnable {
    final BookshelvesParseTask task;

    BookshelvesNotifyRunnable(BookshelvesParseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.parent.fragment.refreshEmptyState();
        task.parent.fragment.adapter.notifyDataSetChanged();
    }
}

/*
 * Routes a break row's tap to the reader, but only when the adapter's context is a
 * ReadStoryActivity. The bookManager flag chapterLimitReached chooses between the subscription
 * popup and the continue prompt.
 */
package com.adapter;

import android.view.View;

import com.activity.read.ReadStoryActivity;

/**
 * The button of a "break" row (an item the story cannot go past yet): the reader offers the
 * purchase when the chapter limit of an unpaid book stopped the story, otherwise it tells that
 * the story is to be continued.
 */
class BookItemBreakClickListener implements View.OnClickListener {
	final BookItemAdapter adapter;

	BookItemBreakClickListener(BookItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// In any other context the tap is ignored.
		if (adapter.context instanceof ReadStoryActivity) {
			ReadStoryActivity activity = (ReadStoryActivity) adapter.context;
			// A null bookManager counts as no limit, so the continue prompt is shown.
			if (activity.bookManager != null && activity.bookManager.chapterLimitReached) {
				// 未购买的收费章节：订阅（单机包为购买）弹窗，已弹出时不再重复
				if (activity.isBuyPopupHidden()) {
					activity.showSubscriptionPopup();
				}
			} else {
				activity.showContinuePrompt();
			}
		}
	}
}

/*
 * Keeps two positions across calls. notifyDataSetChanged moves animPosition to the last story item
 * and sends message 1001, plus message 1000 in auto reading, on the reader's uiHandler. getView
 * fades in, and in cache mode plays a sound for, each position after shownPosition up to
 * animPosition and then advances shownPosition, so each item animates once. Items with show_state
 * 100, the trailing load placeholder, are skipped by both.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.activity.read.ReadStoryActivity;
import com.book.data.BookItem;
import com.book.data.BookStyleRead;
import com.utils.SoundHelper;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;

/**
 * The reader's list of story items (ReadStoryActivity). Rows are drawn as in BookItemAdapter; on
 * top of that a story item that appears for the first time fades in with its sound, and in auto
 * reading (BookManager.pageType 1) the next item is asked for once defaultDelay has passed. Items
 * flagged itemSelectState (history, or items shown at once in manual reading) appear without
 * animation and ask for nothing. A break row that the chapter limit of an unpaid book put there
 * shows an unlock button instead of the blocked text.
 */
public class BookItemNewStyleAdapter2 extends BookItemAdapter {

	// 自动阅读时两条剧情之间的间隔（毫秒），由阅读速度按钮设置
	public static int defaultDelay = 1500;

	// 五档自动阅读速度的间隔：3.5s 2.5s 1.5s 1.0s 0.5s
	public int[] delays = new int[] { 3500, 2500, 1500, 1000, 500 };

	// 最后一条已出现（并已安排下一条）的剧情的位置；重新开始阅读时置为 -1
	public int animPosition = -1;

	// 最后一条播放过出现动画的位置
	private int shownPosition = -1;

	public BookItemNewStyleAdapter2(Context c, ArrayList<BookItem> items, int textSize,
			BookStyleRead styleRead) {
		super(c, items, textSize, styleRead);
	}

	/**
	 * After the list changed: when its last story item is new, scroll to it and, in auto reading,
	 * ask the reader for the next item after defaultDelay (wait items go on by their timer,
	 * choices, breaks and the end wait for the reader).
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// When animPosition has been moved back, for example to -1 on a restart, shownPosition
		// follows so those items can animate again.
		if (shownPosition > animPosition) {
			shownPosition = animPosition;
		}
		int last = lastStoryPosition();
		// If nothing is new, it returns without scheduling. With last at 7 and animPosition at 7,
		// repeated notifications post no extra messages.
		if (last < 0 || last <= animPosition) {
			return;
		}
		BookItem item = items.get(last);
		if (item.itemSelectState) {
			// 历史记录或一次性显示的剧情：不播放动画，也不自动往下走
			animPosition = last;
			shownPosition = last;
			return;
		}
		animPosition = last;
		ReadStoryActivity activity = reader();
		if (activity == null) {
			return;
		}
		// Message 1001 goes to the reader once for each new item that is not flagged.
		activity.uiHandler.sendEmptyMessage(1001);
		// The next item is asked for only for an unlocked show_state 1 item in pageType 1. With
		// defaultDelay 1500, message 1000 arrives 1.5 s later.
		if (item.show_state == 1 && !item.isLocked && activity.bookManager != null
				&& activity.bookManager.pageType == 1) {
			activity.uiHandler.sendEmptyMessageDelayed(1000, defaultDelay);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		BookItem item = items.get(position);
		if (item.show_state == 3) {
			// 章节限制挡住的剧情不显示其内容，按钮提示解锁（点击后订阅）
			ReadStoryActivity activity = reader();
			if (activity != null && activity.bookManager != null
					&& activity.bookManager.chapterLimitReached) {
				// The unlock text goes on the choice1 button of the row the parent built. A row
				// without that button keeps its text.
				TextView button = (TextView) view.findViewById(R.id.choice1);
				if (button != null) {
					button.setText(R.string.unlock_all_vip_chapter);
				}
			}
		}
		// For example, with shownPosition 4 and animPosition 6, rows 5 and 6 fade in as they are
		// drawn and shownPosition becomes 6, so drawing them again later adds no animation.
		if (position > shownPosition && position <= animPosition && !item.itemSelectState
				&& item.show_state != 100) {
			shownPosition = position;
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(300);
			view.startAnimation(fadeIn);
			ReadStoryActivity activity = reader();
			// Sound plays only when bookManager.shouldCache is set. A show_state 2 item gets the
			// button sound, and every other item gets the text sound.
			if (activity != null && activity.bookManager != null && activity.bookManager.shouldCache) {
				if (item.show_state == 2) {
					SoundHelper.getInstance(context).playSound(R.raw.button_display, context);
				} else {
					SoundHelper.getInstance(context).playSound(R.raw.text_display, context);
				}
			}
		}
		return view;
	}

	// 最后一条剧情的位置（末尾的加载占位项不算）
	private int lastStoryPosition() {
		if (items == null) {
			return -1;
		}
		// Scans from the end so trailing show_state 100 items are skipped. It returns -1 for an
		// empty list or a list holding only such items.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).show_state != 100) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the adapter is used outside the reader, which turns off scheduling, sounds
	 * and the unlock label.
	 */
	private ReadStoryActivity reader() {
		if (context instanceof ReadStoryActivity) {
			return (ReadStoryActivity) context;
		}
		return null;
	}
}

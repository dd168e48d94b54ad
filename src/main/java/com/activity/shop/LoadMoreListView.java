/*
 * A ListView with a pull-up footer that triggers loading more rows. Moving a finger at the end of
 * the list stretches the footer's bottom margin by half the finger travel. Releasing past 100
 * pixels with loading enabled calls the listener. The margin then animates back to zero through
 * the Scroller and computeScroll. The loading flag stays set until stopLoadMore or
 * setPullLoadEnable(true) clears it.
 */
package com.activity.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class LoadMoreListView extends ListView {

	private Scroller scroller;
	private float lastTouchY;
	private XListViewFooter footer;
	private OnLoadListener listener;
	private int totalItemCount;
	private int scrollBackState;
	private boolean pullLoadEnabled;
	private boolean loading;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;
	private boolean footerAttached = false;

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		footer = new XListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the first adapter is set, so it becomes the last
		// adapter position.
		if (!footerAttached) {
			footerAttached = true;
			addFooterView(footer);
		}
		 
		super.setAdapter(adapter);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The count includes the footer, so totalItemCount - 1 is the footer's position.
		totalItemCount = getAdapter().getCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - lastTouchY;
			lastTouchY = event.getRawY();
			// Stretches only while the footer is the last visible row and the footer is already
			// stretched or the finger moves up. For example, moving up 60 px adds 30 to the
			// margin.
			if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateBottomMargin(-deltaY / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled && footer.getBottomMargin() > 100) {
					// Fires only when loading is enabled and the margin exceeds 100 at release.
					startLoadMore();
				}
				startScrollBack();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Drives the scroll-back by copying the Scroller's current Y into the footer margin on
		// each frame.
		if (scroller.computeScrollOffset()) {
			footer.setBottomMargin(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.showContent();
			footer.setState(0);
			footer.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	private void updateBottomMargin(float delta) {
		int margin = footer.getBottomMargin() + (int) delta;
		// While a load is running, the footer state is left as it is and only the margin changes.
		if (pullLoadEnabled && !loading) {
			if (margin > 100) { // if exceed the load trigger distance
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin(margin);
	}

	private void startScrollBack() {
		final int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBackState = 1;
			// Animates the margin from its current value down to 0 over 400 ms.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	final void startLoadMore() {
		loading = true;
		footer.setState(2);
		if (listener != null) {
			listener.onLoad();
		}
	}

	public void setXListViewListener(OnLoadListener l) {
		listener = l;
	}
}

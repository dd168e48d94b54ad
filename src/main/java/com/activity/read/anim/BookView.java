/*
 * Animation listener on an ImageView that sequences a book open and close transition by counting
 * animation ends. While shown is false, each end raises animCount, and the second one marks the
 * book open and hands targetPage to the main activity's bookshelf fragment. While shown is true,
 * each end lowers the count, and reaching zero empties the overlay container and detaches it from
 * the window manager.
 */
package com.activity.read.anim;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.activity.MainActivity;
import com.utils.LogUtil;

public class BookView extends ImageView implements Animation.AnimationListener {
	private int[] location = new int[2];
	/**
	 * Cast to MainActivity once opening completes, so the view must be built with a MainActivity
	 * context.
	 */
	private Context activityContext;
	private boolean ready = true;
	/**
	 * Ends seen for the current phase: it rises to 2 while opening and falls back to 0 while
	 * closing.
	 */
	private int animCount = 0;
	private int[] offset = new int[2];
	public boolean shown;
	private int targetPage;
	private AbsoluteLayout container;
	private WindowManager windowManager;

	public BookView(Context context) {
		this(context, null);
	}

	public BookView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activityContext = context;

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		initLayout();
	}

	void initLayout() {
		container = new AbsoluteLayout(getContext());
	}

	private WindowManager.LayoutParams getDefaultWindowParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.RGBA_8888);

		return params;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	// Opening needs both animations to finish; closing removes the overlay once both have run back.
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!shown) {
			animCount++;
			if (animCount >= 2) {
				shown = true;
				LogUtil.logDebug("onAnimationEnd");
				((MainActivity) activityContext).bookshelvesFragment
						.onBookItemClick(targetPage);
			}
		} else {
			animCount--;
			if (animCount <= 0) {
				shown = false;
				container.removeAllViews();
				// WindowManager.removeView throws for a view it does not hold, so the container is
				// detached only while it has a parent.
				if (container.getParent() != null) {
					windowManager.removeView(container);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

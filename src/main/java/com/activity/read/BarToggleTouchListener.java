package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

import com.talmetec.LogReport;

/**
 * Touches on this view hide or show the top and bottom bars.
 */
class BarToggleTouchListener implements View.OnTouchListener {
    final ReadStoryActivity activity;

    BarToggleTouchListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false leaves each event unconsumed, so the view's own touch handling still runs.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each touch starts with zero drag totals.
                activity.downX = (int) event.getX();
                activity.downY = (int) event.getY();
                activity.deltaX = 0;
                activity.deltaY = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                activity.moveX = (int) event.getX();
                activity.moveY = (int) event.getY();

                // downX and downY move to the latest point after each step, so dx and dy only add
                // movement since the last event. For example, moves of 20, 20 and 15 px give a
                // total of 55.
                int dx = activity.moveX - activity.downX;
                activity.deltaX = activity.deltaX + dx;
                activity.downX = activity.moveX;

                int dy = activity.moveY - activity.downY;
                activity.deltaY = activity.deltaY + dy;
                activity.downY = activity.moveY;
                // A drag of more than 50px hides the visible bars
                if ((Math.abs(activity.deltaX) > 50 || Math.abs(activity.deltaY) > 50) && activity.barsVisible) {
                    activity.barsVisible = false;
                    activity.topBar.startAnimation(activity.hideTopAnim);
                    if (activity.speedPanel.getVisibility() == View.VISIBLE) {
                        activity.speedPanel.startAnimation(activity.hideTopAnim);
                    }

                    activity.bottomBar.startAnimation(activity.hideBottomAnim);
                }
                break;
            }

            // A drag past 50 px only clears the totals. A shorter touch counts as a tap and
            // toggles the bars.
            case MotionEvent.ACTION_UP: {
                if (Math.abs(activity.deltaX) > 50 || Math.abs(activity.deltaY) > 50) {
                    activity.deltaX = 0;
                    activity.deltaY = 0;
                } else if (activity.barsVisible) {
                    activity.barsVisible = false;
                    activity.topBar.startAnimation(activity.hideTopAnim);
                    if (activity.speedPanel.getVisibility() == View.VISIBLE) {
                        activity.speedPanel.startAnimation(activity.hideTopAnim);
                    }
                    activity.bottomBar.startAnimation(activity.hideBottomAnim);
                } else {
                    // Bars are set visible before the show animation so it plays on views that can
                    // be seen.
                    activity.barsVisible = true;
                    activity.topBar.setVisibility(View.VISIBLE);
                    activity.bottomBar.setVisibility(View.VISIBLE);
                    activity.topBar.startAnimation(activity.showTopAnim);
                    activity.bottomBar.startAnimation(activity.showBottomAnim);
                    LogReport.getInstance().reportClientLog("action", null, "single_btn_open_functionbar", -1L);
                }
                break;
            }
        }
        return false;
    }
}

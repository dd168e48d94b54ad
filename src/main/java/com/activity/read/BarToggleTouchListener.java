/*
 * Touch listener that tells a drag from a tap and shows or hides the top and bottom menu bars
 * through fields shared with the activity. ACTION_DOWN records the start point in stateA/stateB
 * and clears the running totals stateE/stateF. ACTION_MOVE adds each step to those totals and
 * hides the bars once either total passes 50px. ACTION_UP then treats a gesture that stayed within
 * 50px as a tap that toggles the bars. stateFlag records whether the bars count as shown, and the
 * hide and show animations finish the visibility change.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

import com.talmetec.LogReport;

class BarToggleTouchListener implements View.OnTouchListener {
    final ReadStoryActivity activity;

    BarToggleTouchListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Start point of the gesture; each MOVE event replaces these with the newest
                // point.
                activity.stateA = (int) event.getX();
                activity.stateB = (int) event.getY();
                activity.stateE = 0;
                activity.stateF = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                activity.stateC = (int) event.getX();
                activity.stateD = (int) event.getY();

                // The down point (stateA, stateB) moves to the latest point after each step, so dx and dy only add
                // movement since the last event. For example, moves of 20, 20 and 15 px give a
                // total of 55.
                int dx = activity.stateC - activity.stateA;
                activity.stateE = activity.stateE + dx;
                activity.stateA = activity.stateC;

                int dy = activity.stateD - activity.stateB;
                activity.stateF = activity.stateF + dy;
                activity.stateB = activity.stateD;
                // A drag of more than 50px hides the visible bars
                if ((Math.abs(activity.stateE) > 50 || Math.abs(activity.stateF) > 50) && activity.stateFlag) {
                    activity.stateFlag = false;
                    activity.topMenu.startAnimation(activity.hideTopAnim);
                    if (activity.readSpeedLayout.getVisibility() == View.VISIBLE) {
                        activity.readSpeedLayout.startAnimation(activity.hideTopAnim);
                    }

                    activity.bottomMenu.startAnimation(activity.hideBottomAnim);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A gesture that passed 50px on either axis was a drag, so this only clears the
                // totals and leaves the bars as the MOVE step set them; for example, a total of
                // 30px in x and 60px in y counts as a drag.
                if (Math.abs(activity.stateE) > 50 || Math.abs(activity.stateF) > 50) {
                    activity.stateE = 0;
                    activity.stateF = 0;
                } else if (activity.stateFlag) {
                    activity.stateFlag = false;
                    activity.topMenu.startAnimation(activity.hideTopAnim);
                    if (activity.readSpeedLayout.getVisibility() == View.VISIBLE) {
                        activity.readSpeedLayout.startAnimation(activity.hideTopAnim);
                    }
                    activity.bottomMenu.startAnimation(activity.hideBottomAnim);
                } else {
                    // The bars are made visible before the show animations start, so the
                    // animations play on views that are drawn.
                    activity.stateFlag = true;
                    activity.topMenu.setVisibility(View.VISIBLE);
                    activity.bottomMenu.setVisibility(View.VISIBLE);
                    activity.topMenu.startAnimation(activity.showTopAnim);
                    activity.bottomMenu.startAnimation(activity.showBottomAnim);
                    LogReport.getInstance().reportClientLog("action", null, "single_btn_open_functionbar", -1L);
                }
                break;
            }
        }
        return false;
    }
}

/*
 * Closes zhixianPopup on the back key without checking the action. The down event dismisses it,
 * and the up event then finds isShowing false and does nothing.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class DialogKeyDismissListener implements View.OnKeyListener {
	final ReadStoryActivity activity;

	DialogKeyDismissListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(activity.zhixianPopup != null)
			{
				if(activity.zhixianPopup.isShowing())
				{
					activity.zhixianPopup.dismiss();
				}
			}
		}
		// False leaves the key unconsumed, so it is still passed on.
		return false;
	}

}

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
			if(activity.menuPopup != null)
			{
				if(activity.menuPopup.isShowing())
				{
					activity.menuPopup.dismiss();
				}
			}
		}
		return false;
	}

}

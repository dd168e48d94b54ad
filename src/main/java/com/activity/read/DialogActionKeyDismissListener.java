/*
 * Key listener that closes zhixianPopup only on the back key's ACTION_DOWN.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class DialogActionKeyDismissListener implements View.OnKeyListener {
	final ReadStoryActivity activity;

	DialogActionKeyDismissListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) 
	{
		// 关闭PopupWindow
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			// A popup that was never created is null, so the null check must come before
			// isShowing().
			if(activity.zhixianPopup != null)
            {
				// Returns false in every case, so the key event is never consumed and the back
				// press still reaches other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if(activity.zhixianPopup.isShowing())
					{
						activity.zhixianPopup.dismiss();
					}
				}
			}
		}
		// 对于ACTION_UP 事件，将不再处理。
		return false;
	}
}

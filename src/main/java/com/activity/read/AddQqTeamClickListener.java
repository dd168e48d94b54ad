/*
 * Click handler that asks the reading activity to open a chat for Constant.apiKey through
 * openQQChat and, when that call reports failure, shows the ADD_QQ_TEAM_KEY string as a toast.
 */
package com.activity.read;

import android.view.View;

import com.common.Constant;
import com.zenranex.ssswynr.google.R;

class AddQqTeamClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    AddQqTeamClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toast appears only when openQQChat returns false for Constant.apiKey.
        if (!activity.openQQChat(Constant.apiKey)) {
            activity.showToast(activity.getString(R.string.ADD_QQ_TEAM_KEY));
        }
    }
}

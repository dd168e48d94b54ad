/*
 * Global layout listener for LoginActivity that compares the content layout's height with its root
 * view's height on every layout pass. It hides dorritecLayout and asks for a scroll adjustment
 * when the content is squeezed; otherwise it shows or hides the layout according to the channel
 * settings.
 */
package com.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.common.Constant;
import com.utils.Util;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity loginActivity;
    final RelativeLayout contentLayout;
    final RelativeLayout footerLayout;

    LoginLayoutListener(LoginActivity activity, RelativeLayout rel1, RelativeLayout rel2) {
        this.loginActivity = activity;
        this.contentLayout = rel1;
        this.footerLayout = rel2;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = this.contentLayout.getRootView().getHeight() - this.contentLayout.getHeight();
        // Example: a root of 1920 and content of 1200 give 720, which is over 100, so
        // dorritecLayout is hidden and adjustLayout scrolls scrollView against the footer.
        if (heightDiff > 100) {
            this.loginActivity.dorritecLayout.setVisibility(View.GONE);
            this.loginActivity.adjustLayout(this.loginActivity.scrollView, this.footerLayout);
        } else if (TextUtils.equals(Constant.testChannelName, "") || Util.isThirdLoginHidden()) {
            this.loginActivity.dorritecLayout.setVisibility(View.GONE);
        } else {
            this.loginActivity.dorritecLayout.setVisibility(View.VISIBLE);
        }
    }
}

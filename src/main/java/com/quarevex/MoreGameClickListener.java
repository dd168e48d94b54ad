/*
 * Opens the more-games page from MyFragment in AdvertisementActivity, then saves moreGameVersion
 * under the MoreGameVersion preference. MoreGameHandler compares that saved value with the
 * server's version, so saving it here is what hides the red dot on the next update.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.View;

import com.activity.advertisement.AdvertisementActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

/** 更多游戏推广点击事件 */
class MoreGameClickListener implements View.OnClickListener {
    /** 外部类 */
    final MyFragment fragment;

    /** 构造器 */
    MoreGameClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bdl = new Bundle();
        bdl.putString("adUrl", fragment.moreGameUrl);
        bdl.putInt("adType", 2);
        bdl.putString("adTitle", fragment.getString(R.string.More_games));
        fragment.mainActivity.openActivityWithExtras(AdvertisementActivity.class, bdl);
        // 保存这次游戏推广的版本信息
        MyApplication.getInstance().preferencesEditor.putString("MoreGameVersion", fragment.moreGameVersion);
        MyApplication.getInstance().preferencesEditor.commit();
    }
}

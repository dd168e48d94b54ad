/*
 * Click handler for the book-detail button that first logs which action was taken, then opens a
 * screen chosen by login channel and configuration. Channels that are neither direct-login nor
 * Mi-login open SingleBookActivity2 in the single-book package and BookDescActivity in any other
 * package. Direct and Mi-login channels act only when the IS_SINGLE_OR_PLATFORM preference
 * (defaulting to cloudConfig.isSingle) is not "0". They return to MainActivity while launchState
 * is 0 and otherwise open BookDescActivity. Both BookDescActivity paths pass the same extras.
 */
package com.activity.read;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.activity.MainActivity;
import com.activity.bookInfo.BookDescActivity;
import com.activity.login.SingleBookActivity2;
import com.activity.login.SplashActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.book.BookPreRead;
import com.common.Constant;
import com.common.MiConstant;
import com.utils.Util;

class BookDetailClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    BookDetailClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel()) {
            LogReport.getInstance().reportPlatformLog("action", null, "btn_detail", activity.bookIdLong);
        } else if (!TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance()
                .cloudConfig.isSingle), "0") && SplashActivity.launchState == 0) {
            // Logged only for direct or Mi-login channels when the preference is not "0" and
            // launchState is 0, the same case that later returns to MainActivity.
            LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_gengduo", activity.bookIdLong);
        } else {
            LogReport.getInstance().reportPlatformLog("action", null, "btn_detail", activity.bookIdLong);
        }

        // On direct or Mi-login channels with the preference equal to "0", neither branch matches
        // and the tap only logs.
        if (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel()) {
            if (TextUtils.equals(activity.getPackageName(), MiConstant.singleBookPackage)) {
                activity.openActivity(SingleBookActivity2.class);
            } else {
                // The URL host and port come from the stored WebSrv and WebSrv_Port values, which
                // default to an empty host and port 0.
                String host = MyApplication.getInstance().preferences.getString("WebSrv", "");
                int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
                Bundle extras = new Bundle();
                // For bookIdStr "123" and port 8080, the URL ends with
                // ":8080/bookdetails?id=123&ostype=1&pid=" followed by Constant.testChannelName.
                extras.putString("book_details", "http://" + host + ":" + port + "/bookdetails?id=" + activity.bookIdStr + "&ostype=1&pid=" +
                        Constant.testChannelName);
                extras.putString("book_id", activity.bookIdStr);
                extras.putString("bookname", activity.bookName);
                extras.putString("bookcover", activity.bookCover);
                extras.putString("BOOK_ACCOUNT", activity.bookAccount);
                extras.putLong("BOOK_CRYPTOID", activity.bookCryptoId);
                extras.putInt("BOOK_COMPRESS", activity.bookCompress);
                // Read type 1 and open type 3 are fixed here, not taken from the activity's
                // readType.
                extras.putLong("BOOK_READTYPE", 1L);
                extras.putInt("BOOK_OPEN_TYPE", 3);
                activity.openActivityWithExtras(BookDescActivity.class, extras);
            }
        } else if (!TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance()
                .cloudConfig.isSingle), "0")) {
            if (SplashActivity.launchState == 0) {
                // launchState becomes 1 before leaving, so a later tap under the same
                // configuration takes the BookDescActivity branch.
                SplashActivity.launchState = 1;
                Intent intent = new Intent(activity, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one, and finish() then closes the reader.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.finish();
            } else {
                String host = MyApplication.getInstance().preferences.getString("WebSrv", "");
                int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
                Bundle extras = new Bundle();
                extras.putString("book_details", "http://" + host + ":" + port + "/bookdetails?id=" + activity.bookIdStr + "&ostype=1&pid=" +
                        Constant.testChannelName);
                extras.putString("book_id", activity.bookIdStr);
                extras.putString("bookname", activity.bookName);
                extras.putString("bookcover", activity.bookCover);
                extras.putString("BOOK_ACCOUNT", activity.bookAccount);
                extras.putLong("BOOK_CRYPTOID", activity.bookCryptoId);
                extras.putInt("BOOK_COMPRESS", activity.bookCompress);
                extras.putLong("BOOK_READTYPE", 1L);
                extras.putInt("BOOK_OPEN_TYPE", 3);
                activity.openActivityWithExtras(BookDescActivity.class, extras);
            }
        }

    }
}

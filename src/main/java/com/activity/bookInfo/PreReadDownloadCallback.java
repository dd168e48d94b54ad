/*
 * Downloads a style zip for PreReadStoryActivity, shows its progress, unpacks it and then loads
 * the book. The archive is unzipped from stylesDir/zipName into stylesDir/bookDir/md5(folderKey)/,
 * and parseStyle then runs with the story id and title. Every outcome ends in activity.loadBook.
 * On a download or unzip failure, BookStyleRead.styleLoaded is set to false before that call.
 */
package com.activity.bookInfo;

import com.book.data.BookStyleRead;
import com.common.Constant;
import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

class PreReadDownloadCallback extends FileCallBack {
    final PreReadStoryActivity activity;

    PreReadDownloadCallback(PreReadStoryActivity activity, String destFileDir, String destFileName,
                            String zipName, String bookDir, String folderKey,
                            String storyId, String storyTitle) {
        super(destFileDir, destFileName);
        this.activity = activity;
        this.zipName = zipName;
        this.bookDir = bookDir;
        this.folderKey = folderKey;
        this.storyId = storyId;
        this.storyTitle = storyTitle;
    }

    final String zipName;
    final String bookDir;
    final String folderKey;
    final String storyId;
    final String storyTitle;

    @Override
    public void inProgress(float progress) {
        // Download progress fills the bar's 60 to 79 range. Only multiples of 5 from 5 to 95 move
        // the bar, each adding progressInt/5. So progress 0.5 gives 50, and the bar shows 60 + 10
        // = 70; 95 gives 79.
        int progressInt = (int) (progress * 100);
        if (progressInt > 0 && progressInt < 100
                && (progressInt % 5) == 0) {
            activity.progressBar.setProgress(60 + progressInt / 5);
        }
        // The label always shows the bar's current value, even when this call did not move it.
        activity.progressView.setText(activity.progressBar.getProgress() + " %");
    }

    @Override
    public void onError(Call call, Exception e) {
        LogUtil.logDebug("下载error");
        e.printStackTrace();
        BookStyleRead.getInstance().styleLoaded = false;
        activity.loadBook();
    }

    @Override
    public void onResponse(File response) {
        LogUtil.logDebug("下载完成");
        try {
            Util.unzip(Constant.stylesDir + "/" + zipName,
                    Constant.stylesDir + "/" + bookDir + "/"
                            + Util.md5(folderKey) + "/");
        } catch (Exception e) {
            e.printStackTrace();
            BookStyleRead.getInstance().styleLoaded = false;
            activity.loadBook();
            return;
        } catch (Throwable t) {
            BookStyleRead.getInstance().styleLoaded = false;
            activity.loadBook();
            throw t;
        }
        activity.parseStyle(storyId, storyTitle);
        activity.loadBook();
    }
}

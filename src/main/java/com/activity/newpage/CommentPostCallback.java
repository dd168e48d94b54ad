/*
 * Reports the outcome of posting a comment from CommentActivity as a toast. onError and any JSON
 * parse failure show comment_fail_try_again. A parsed response acts only when result is true,
 * branching on err. The 14002 branch also sends message 2 to refreshHandler to clear the input and
 * posts LoginMsgBean(5) on the default EventBus.
 */
package com.activity.newpage;

import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommentActivity 发表评论回调：
 * 根据响应中的 result 和 err 码反馈评论发表结果。
 *
 * <p>核心逻辑：
 * 1. onError()：打印异常 → 提示 comment_fail_try_again。
 * 2. onResponse()：result 为 true 时——
 *    - err=14002 → refreshHandler 发送消息 2 + 提示 comment_success + EventBus 发布 LoginMsgBean(5)
 *    - err=14026 → 提示 comment_unsuccess_gag
 *    - 其他错误码 → 提示 comment_fail_try_again
 *    JSON 解析失败时同样提示 comment_fail_try_again。</p>
 */
class CommentPostCallback extends StringCallback {
    final CommentActivity activity;

    CommentPostCallback(CommentActivity a) {
        activity = a;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
        activity.showToast(activity.getResources().getString(R.string.comment_fail_try_again));
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            boolean isSuccess = json.getBoolean("result");
            // err is read even when result is false, so a response without it falls into the catch
            // and shows the failure toast.
            int errorCode = json.getInt("err");
            // When result is false nothing happens; for example, {"result":false,"err":14002}
            // produces no toast and no event.
            if (isSuccess) {
                // 14002 表示评论成功
                if (errorCode == 14002) {
                    activity.refreshHandler.sendEmptyMessage(2); // 清空输入框
                    activity.showToast(activity.getResources().getString(R.string.comment_success));
                    EventBus.getDefault().post(new LoginMsgBean(5)); // 发布 LoginMsgBean(5)
                } else if (errorCode == 14026) {
                    activity.showToast(activity.getResources().getString(R.string.comment_unsuccess_gag));
                } else {
                    activity.showToast(activity.getResources().getString(R.string.comment_fail_try_again));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showToast(activity.getResources().getString(R.string.comment_fail_try_again));
        }
    }
}

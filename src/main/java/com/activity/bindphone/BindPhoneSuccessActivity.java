/*
 * Confirmation screen after phone binding that shows the number BindPhoneActivity saved in
 * preferences. Its wording, and whether two extra lines appear, depend on the editor build; back
 * and next both just finish.
 */
package com.activity.bindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

public class BindPhoneSuccessActivity extends BaseActivity implements View.OnClickListener
{

    public TextView titleView = null;

    public RelativeLayout backLayout = null;

    public TextView nextButton = null;

    /**
     * Holds the warn_str view, which carries the message with the bound number.
     */
    public TextView phoneView = null;

    private TextView successHintView = null;

    private TextView firstLineView = null;

    private TextView secondLineView = null;

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_success);
        initView();
    }

    public void initView()
    {
        titleView = (TextView) findViewById(R.id.title);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        nextButton = (TextView) findViewById(R.id.next);
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleView.setText("手机认证");
        // Reads with the same key that BindPhoneActivity writes on success; if nothing was saved,
        // the default empty string appears in the message.
        String phoneString = MyApplication.getInstance().preferences.getString("", "");
        phoneView = (TextView) findViewById(R.id.warn_str);
        phoneView.setText("绑定手机号码为：" + phoneString + "\n修改账号信息安全时，可用此手机号码完成验证");
        successHintView = (TextView) findViewById(R.id.success_hint);
        firstLineView = (TextView) findViewById(R.id.first_line_tv);
        secondLineView = (TextView) findViewById(R.id.second_line_tv);
        // The editor build replaces the title, hint and message and shows the two extra lines;
        // other builds keep the phone wording and hide those lines.
        if (Util.isEditorVersion())
        {
            titleView.setText("我是游戏制作人");
            successHintView.setText("账号生成成功! ");
            phoneView.setText("编辑器账号为：" + phoneString + "\n现在登录隔壁大书编辑器，开启脑洞创作属于你的大书游戏吧！");
            firstLineView.setVisibility(View.VISIBLE);
            secondLineView.setVisibility(View.VISIBLE);
        }
        else
        {
            firstLineView.setVisibility(View.GONE);
            secondLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataReceived(byte[] bytes, int labelId)
    {
    }

    @Override
    public void onMessageReceived(int msgId)
    {
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        if (view == backLayout || view == nextButton)
        {
            finish();
        }
    }

}

/*
 * Phone verification form where the user enters a mainland phone number, a password and an SMS
 * code, exchanging binary messages through BaseActivity's sendRequest and onDataReceived. The code
 * button sends a code request, and when the server reports the code sent, CountdownRunnable starts
 * on the shared handler and keeps the button disabled until the count reaches zero. The next
 * button sends the phone, an encrypted password hash and the code. A success reply stores the
 * phone, marks the user authenticated, posts a login event and moves to BindPhoneSuccessActivity.
 * KeyboardScrollListener and ScrollToViewRunnable scroll the form when the soft keyboard shrinks
 * the layout.
 */
package com.activity.bindphone;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.LogUtil;
import com.utils.Util;
import com.xw.repo.xedittext.XEditText;

import de.greenrobot.event.EventBus;

import net.RSAHelper;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener
{

    public TextView titleView = null;

    public RelativeLayout backLayout = null;

    public RelativeLayout rightLayout = null;

    public TextView tipView = null;

    private XEditText phoneInput = null;

    private XEditText codeInput = null;

    private XEditText pwdInput = null;

    public TextView nextButton = null;

    public ScrollView scrollView = null;

    /**
     * Filled from the input on each submit and saved to preferences on success.
     */
    public String phone = "";

    public String code = "";

    public TextView codeButton = null;

    private TextView warnView = null;

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    public void initView()
    {
        titleView = (TextView) findViewById(R.id.title);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        backLayout.setOnClickListener(this);
        titleView.setText("手机认证");
        rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
        rightLayout.setVisibility(View.GONE);
        phoneInput = (XEditText) findViewById(R.id.phone);
        // Groups the typed number as 3-4-4 digits with dashes, e.g. 138-1234-5678.
        phoneInput.setSeparator("-");
        phoneInput.setPattern(new int[]{3, 4, 4});
        codeInput = (XEditText) findViewById(R.id.yanzhengma);
        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        pwdInput = (XEditText) findViewById(R.id.pwd);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
        RelativeLayout inner = (RelativeLayout) findViewById(R.id.inner);
        // The root layout is checked on every layout pass for a keyboard-sized height change.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(this, root, inner));
        codeButton = (TextView) findViewById(R.id.yanzhengma_tv);
        codeButton.setOnClickListener(this);
        warnView = (TextView) findViewById(R.id.warn_str);
        // The editor build swaps the title and the warning text for its own wording.
        if (Util.isEditorVersion())
        {
            titleView.setText("成为游戏制作人");
            warnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            warnView.setText("填写手机号和密码，验证成功即可登录隔壁大书编辑器制作你的大书游戏啦~");
        }
    }

    /**
     * 使视图能够滚动到对应的焦点
     *
     * @param view
     * @param inner
     */
    public void scrollToFocus(final View view, final View inner)
    {
        // Waits 300 ms so the layout can settle after the keyboard appears. The runnable shares
        // the handler with the countdown, so startCountdown's removeCallbacksAndMessages also
        // drops a pending scroll.
        handler.postDelayed(new ScrollToViewRunnable(this, view, inner), 300);
    }

    @Override
    public void onDataReceived(byte[] bytes, int labelId)
    {
        BytesReader reader = null;
        try
        {
            reader = new BytesReader(bytes);
            // Only 4116 and 4103 replies are handled; the reader is cleared for every label.
            if (labelId == 4116)
            {
                String errorMessage = null;
                short result = reader.readShort();
                // 14015 is taken as success, and the reader then carries a 48-byte padded string
                // that is only logged.
                if (result == 14015)
                {
                    LogUtil.logDebug("account_server:" + reader.readPaddedString(48));
                    // Removes any country prefix before storage, so BindPhoneSuccessActivity shows
                    // the bare number.
                    if (phone.contains("+86"))
                    {
                        phone = phone.replace("+86", "");
                    }
                    MyApplication.getInstance().preferencesEditor.putString("", phone);
                    MyApplication.getInstance().preferencesEditor.commit();
                    // Marks the user authenticated, which stops AdvertisementActivity from showing
                    // its popup again.
                    MyApplication.getInstance().user.authed = true;
                    EventBus.getDefault().post(new LoginMsgBean(1001));
                    finish();
                    openActivity(BindPhoneSuccessActivity.class);
                }
                else if (result == 14016)
                {
                    showToast("认证失败");
                }
                else if (result == 14023)
                {
                    showToast("认证手机已存在");
                }
                else
                {
                    errorMessage = MyApplication.getInstance().getErrorMessage(result);
                    showToast(errorMessage);
                }
            }
            else if (labelId == 4103)
            {
                int errcode = reader.readShort();
                handleCodeResponse(reader, errcode, labelId);
            }
            reader.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The loading indicator shown by onClick is dismissed whatever the reply, including
            // when parsing throws.
            progressHud.dismiss();
        }
    }

    @Override
    public void onMessageReceived(int msgId)
    {
        // Message callbacks also dismiss the loading indicator, so it does not stay up waiting for
        // data.
        progressHud.dismiss();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        if (view == nextButton)
        {
            phone = phoneInput.getNonSeparatorText().toString();
            if (TextUtils.isEmpty(phone))
            {
                showToast("请输入手机号");
                return;
            }
            // Accepts 11 digits starting 13, 14, 15, 17 or 18: "13812345678" becomes
            // "+8613812345678" and matches, while "12812345678" fails.
            if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$"))
            {
                showToast("输入的手机号格式不正确");
                return;
            }
            String passwd = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(passwd))
            {
                showToast("请输入正确的密码");
                return;
            }
            // The trimmed password must be 6 to 20 characters long.
            if (passwd.length() < 6)
            {
                showToast("密码长度不得低于6位");
                return;
            }
            if (passwd.length() > 20)
            {
                showToast("密码长度不得高于20位");
                return;
            }
            code = codeInput.getText().toString();
            int auth = 0;
            try
            {
                // Only the first six characters are parsed, so "1234567" gives 123456; a
                // non-numeric or empty code throws and shows an error instead of sending.
                auth = Integer.parseInt(code.length() > 6 ? code.substring(0, 6) : code);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToast("验证码有误");
                return;
            }
            progressHud.showWithStatus(getString(R.string.In_the_load));
            BytesWriter writer = new BytesWriter();
            // Request layout: the prefixed phone in a fixed 48-byte field, the encrypted MD5 hash
            // of the password, zero padding, then the code as a short.
            writer.writeFixedString("+86" + phone, 48);
            byte[] encodePwdBuf = RSAHelper.getInstance().encodeResetPassword2(Util.md5(passwd));
            writer.writeVarBytes(RSAHelper.getInstance().encodeResetPassword2(Util.md5(passwd)));
            // 密码区补齐到256字节
            for (int i = 0; i < 256 - encodePwdBuf.length; i++)
            {
                // Pads so the encrypted bytes plus zeros total 256: a 128-byte cipher text gets
                // 128 zeros, and a buffer of 256 bytes or more gets none.
                writer.writeByte((byte) 0);
            }
            writer.writeShort(auth);
            sendRequest(writer.toByteArray(), 4115);
        }
        else if (view == backLayout)
        {
            finish();
        }
        else if (view == codeButton)
        {
            // canSendCode stays false while a countdown runs, so taps during that time do nothing.
            if (canSendCode)
            {
                String phoneString = phoneInput.getNonSeparatorText().toString();
                if (TextUtils.isEmpty(phoneString))
                {
                    showToast("请输入手机号");
                    return;
                }
                if (!Util.matches("+86" + phoneString, "^\\+86(1[3-578])\\d{9}$"))
                {
                    showToast("输入的手机号格式不正确");
                    return;
                }
                progressHud.showWithStatus(getString(R.string.In_the_load));
                sendCodeRequest(phoneString);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Seconds left before another code can be requested; reset to 60 when the countdown ends.
     */
    int countdown = 60;

    private Runnable countdownTask = new CountdownRunnable(this);

    public boolean canSendCode = true;

    public void sendCodeRequest(String phone)
    {
        // Fields: the account for the prefixed number in 48 bytes, the int 3, and the prefixed
        // number in 16 bytes.
        BytesWriter writer = new BytesWriter();

        writer.writeFixedString(MyApplication.getInstance().getAccount("+86" + phone), 48);
        writer.writeInt(3);
        writer.writeFixedString("+86" + phone, 16);
        sendRequest(writer.toByteArray(), 4102);
    }

    public void handleCodeResponse(BytesReader reader, int result, int type)
    {
        try
        {
            LogUtil.logDebug("result:" + result);
            // Only 10108 and 10110 read a following int, used as the seconds to wait before
            // another request. Unknown codes are ignored silently.
            if (result == 10108)
            {
                showToast("验证码已发送您的手机~");
                countdown = reader.readInt();
                startCountdown(countdown);
            }
            else if (result == 10109)
            {
                showToast("请求发送验证码失败，请稍后重试");
            }
            else if (result == 10112)
            {
                showToast("请求发送注册码失败，手机号已经注册过了");
            }
            else if (result == 10113)
            {
                showToast("请求发送验证码错误，帐号没有注册");
            }
            else if (result == 10110)
            {
                showToast("验证码已经发送，请稍后再重试");
                countdown = reader.readInt();
                startCountdown(countdown);
            }
            else if (result == 13055)
            {
                showToast("此类验证码限制无法再发送");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startCountdown(int t)
    {
        canSendCode = false;
        countdown = t;
        codeButton.setText(Html.fromHtml("重发验证码（" + countdown + "s）"));
        // Clears every pending callback on the shared handler, so a second countdown never
        // overlaps the first. The task runs at once and decrements, so a start of 60 shows 59
        // almost immediately.
        handler.removeCallbacksAndMessages(null);
        handler.post(countdownTask);
    }
}

/*
 * Recharge screen that turns an entered amount into an order. On create it requests a pricing
 * config, whose JSON reply sets activityId and fills costTiers. The Next button either opens
 * SelectPayModeActivity with coin, money, OPEN_BY_COIN and activityId, or, on a Mi channel, runs
 * the whole flow here: requestPayOrder sends the amount, the 9001 reply stores tradeNo and opens
 * the Xiaomi payment SDK, and the SDK result arrives in c(). A success code is routed through
 * uiHandler to requestOrderStatus, whose reply updates the balance and shows an animated success
 * image. All server replies pass through onDataReceived, which always dismisses progressHud.
 */
package com.activity.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.common.MiConstant;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.DensityUtil;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.MarqueeView;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCoinActivity extends BaseActivity implements
    View.OnClickListener, com.xiaomi.gamecenter.sdk.e, com.xiaomi.gamecenter.sdk.f {

  public TextView titleView = null;
  public RelativeLayout backLayout = null;
  public RelativeLayout rightLayout = null;
  public TextView rightTextView = null;
  public TextView nextView = null;
  public EditText inputEditText = null;
  public TextView moneyTextView = null;
  public TextView balanceTextView = null;
  public ScrollView scrollView = null;
  public TextView tipsTextView = null;
  public LinearLayout rewardLayout = null;
  public TextView rewardTextView = null;
  public TextView buyCoinTipsView = null;
  /**
   * onClick refuses values at or below 0. This is the amount sent by requestPayOrder and,
   * truncated to int, the amount handed to the SDK.
   */
  public float money = 0;
  public int coin = 0;
  /**
   * Filled from the config reply and sent with every order; it stays 0 until that reply is parsed.
   */
  public long activityId = 0l;
  /**
   * Copied from the launching intent's OPEN_BY_COIN extra (0 when absent) and only passed on to
   * SelectPayModeActivity.
   */
  private int openByCoin = 0;
  /**
   * Each entry is {from, to, discount} taken from one element of the config's cost array; the list
   * is cleared and rebuilt on every config reply.
   */
  ArrayList<float[]> costTiers = new ArrayList<float[]>();
  private MarqueeView marqueeView;
  // 滚动公告
  private List<String> rewardTips = new ArrayList<String>();
  private RelativeLayout rewardTipsLayout;
  long coinStep = 100L;
  public RelativeLayout rootViewLayout = null;
  InputFilter inputFilter = new BuyCoinInputFilter(this);
  /**
   * c() posts message codes here rather than touching the UI itself; the handler reaches the
   * activity only through a weak reference.
   */
  public final MyHandler uiHandler = new MyHandler(this);
  /**
   * Set by the 9001 order reply and read by the 80004 message to query payment status; it is empty
   * until an order number arrives.
   */
  String tradeNo = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_buy_coin);
    initViews();
    // Until the config reply arrives, activityId is 0 and costTiers is empty.
    requestBuyMoneyConfig();

  }

  public void initViews() {
    if (getIntent().getExtras() != null) {
      openByCoin =
          getIntent().getExtras().getInt("OPEN_BY_COIN", 0);
    }
    initTitleBar();
    balanceTextView = (TextView) findViewById(R.id.coin_yue_tv);
    inputEditText = (EditText) findViewById(R.id.input_et);
    moneyTextView = (TextView) findViewById(R.id.money_tv);
    buyCoinTipsView = (TextView) findViewById(R.id.buy_coin_tips);
    moneyTextView.setText("0" + Constant.currencyName);
    inputEditText.addTextChangedListener(new BuyCoinTextWatcher(this));
    String temp =
        getResources().getString(R.string.chongnzhi_tips)
            + "<font color='#24c8e0'>"
            + getResources().getString(R.string.chongnzhi_qq) + "</font>";
    tipsTextView = (TextView) findViewById(R.id.tips_tv);
    tipsTextView.setText(Html.fromHtml(temp));
    nextView = (TextView) findViewById(R.id.next);
    nextView.setOnClickListener(this);
    scrollView = (ScrollView) findViewById(R.id.scroll);

    LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
    LinearLayout inner = (LinearLayout) findViewById(R.id.inner);
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(
        new BuyCoinLayoutListener(this, rootView, inner));
    rewardTipsLayout = (RelativeLayout) findViewById(R.id.reward_tips_rl);
    marqueeView = (MarqueeView) findViewById(R.id.marqueeView1);
    rewardTips.add(getResources().getString(R.string.chongzhifanli));
    rewardTips.add(getResources().getString(R.string.zhideyongyou));
    // Both reward views start hidden, and nothing in this class makes them visible again.
    rewardTipsLayout.setVisibility(View.GONE);

    rewardLayout = (LinearLayout) findViewById(R.id.reward_ll);
    rewardTextView = (TextView) findViewById(R.id.reward_tv);
    rewardLayout.setVisibility(View.GONE);
    rootViewLayout = (RelativeLayout) findViewById(R.id.root_view_rl);
  }

  public void initTitleBar() {
    titleView = (TextView) findViewById(R.id.title);
    rightTextView = (TextView) findViewById(R.id.right_tv);
    backLayout = (RelativeLayout) findViewById(R.id.back_rl);
    rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
    backLayout.setOnClickListener(this);
    rightLayout.setOnClickListener(this);
    titleView.setText(getResources().getString(R.string.recharge));
    rightTextView.setTextColor(getResources().getColor(
        R.color.common_text_bg_969696));
    rightTextView.setText(getResources().getString(R.string.recharge_notes));
  }

  @Override
  public void onClick(View v) {
    if (v == backLayout) {
      finish();
    } else if (v == rightLayout) {
      LogReport.getInstance().reportPlatformLog("action", null,
          "btn_recharge_record", -1L);
      openActivity(RechargeRecordActivity.class);
    } else if (v == nextView) {
      // An empty or zero amount is refused before any order is made.
      if (money <= 0) {
        showToast(getResources().getString(R.string.Please_enter_the_correct_number));
        return;
      }
      // Mi channels create the order on this screen; every other channel hands off to
      // SelectPayModeActivity.
      if (Util.isMiChannel()) {
        requestPayOrder(money);
      } else {

        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus, in which case there is no window token
        // to close the keyboard with.
        if (getCurrentFocus() != null) {
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("coin", coin);
        bundle.putFloat("money", money);
        bundle.putInt("OPEN_BY_COIN", openByCoin);
        bundle.putLong("activityId", activityId);

        openActivityWithExtras(SelectPayModeActivity.class, bundle);

        LogReport.getInstance().reportPlatformLog("action", null,
            "btn_recharge", -1L);
      }
    }
  }

  public void requestBuyMoneyConfig() {

    BytesWriter temp = new BytesWriter();

    long time = System.currentTimeMillis();
    // The body is a long 0 followed by the key buy_money_RMB_android written as a fixed 64-byte
    // string field, sent to address 8516.
    temp.writeLong(0);
    temp.writeFixedString("buy_money_RMB_android", 64);
    byte[] tempBytes = temp.toByteArray();
    sendRequest(tempBytes, 8516);
  }

  @Override
  public void onDataReceived(byte[] bytes, int address) {
    try {
      BytesReader reader = new BytesReader(bytes);
      // Every branch reads a short status code first; the 8983 branch also reads state and coin
      // before it checks that code.
      short code = reader.readShort();
      if (address == 8963) {
        if (code == 20032) {
          String key = reader.readPaddedString(48);
          // This local money shadows the float field. The balance reply therefore changes the
          // display and the shared user record, but not the amount being bought.
          long money = reader.readLong();
          long flowers = reader.readLong();
          long throughcard = reader.readLong();
          balanceTextView.setText("" + money);
          MyApplication.getInstance().user.money = money;
          MyApplication.getInstance().user.flowers = flowers;
          MyApplication.getInstance().user.throughcard = throughcard;
          // Other screens learn about the new balance through the LoginMsgBean(1001) event.
          LoginMsgBean msg = new LoginMsgBean(1001);
          EventBus.getDefault().post(msg);

        } else {
          String errMsg =
              MyApplication.getInstance().getErrorMessage(code);
          showToast(errMsg);
        }
      } else if (address == 8517) {
        if (code == 20060) {
          // size and key are read only to move the reader forward; content holds the JSON config.
          long size = reader.readLong();
          String key = reader.readPaddedString(64);
          String content = reader.readPaddedLongString(1024);
          LogUtil.logDebug("key:" + key);
          LogUtil.logDebug("content:" + content);
          try {
            JSONObject jsonObject = new JSONObject(content);
            String name = jsonObject.getString("name");
            // activityId is stored before the tiers are parsed. A JSONException inside the cost
            // array therefore keeps the new id together with whatever tiers were added before the
            // failure.
            this.activityId = jsonObject.getLong("activityId");

            JSONArray arrayCost = null;
            // A missing or null cost entry leaves costTiers cleared and empty.
            if (!jsonObject.isNull("cost")) {
              arrayCost = jsonObject.getJSONArray("cost");
            }
            costTiers.clear();
            if (arrayCost != null) {
              for (int i = 0; i < arrayCost.length(); i++) {
                JSONObject itemObject = arrayCost.getJSONObject(i);
                float[] cost = new float[3];
                // from and to are integers stored as floats, while discount arrives as a string.
                // For example, {"from":100,"to":499,"discount":"0.95"} becomes [100.0, 499.0,
                // 0.95].
                cost[0] = itemObject.getInt("from");
                cost[1] = itemObject.getInt("to");
                cost[2] =
                    Float.parseFloat(itemObject.getString("discount"));
                LogUtil.logDebug("cost[0]:" + cost[0]);
                LogUtil.logDebug("cost[1]:" + cost[1]);
                LogUtil.logDebug("cost[2]:" + cost[2]);
                costTiers.add(cost);
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          showToast(getResources().getString(R.string.load_fail));
        }
      } else if (address == 9001) { // 返回加订单消息
        if (code == 20162) {
          tradeNo = reader.readPaddedString(64);
          LogUtil.logDebug("tradeNo:" + tradeNo);

          // An empty order number stops the flow before the SDK is called. This return skips
          // reader.clear(), but the finally block still dismisses the HUD.
          if (TextUtils.isEmpty(tradeNo)) {
            showToast(getResources().getString(
                R.string.sever_err_order_empty));
            return;
          }

          // money here is the field and is cast to int for the SDK, so 9.9 becomes 9.
          MiBuyInfoOnline miBuyInfoOnline =
              buildMiBuyInfo(tradeNo, (int) money);
          // Every role field in the extra bundle is sent as an empty string.
          Bundle bundle = new Bundle();
          bundle.putString("balance", "");
          bundle.putString("vip", "");
          bundle.putString("lv", "");
          bundle.putString("partyName", "");
          bundle.putString("roleName", "");
          bundle.putString("roleId", "");
          bundle.putString("serverName", "");
          // Passing this as the callback routes the payment result to c().
          com.xiaomi.gamecenter.sdk.c.a().a(BuyCoinActivity.this,
              miBuyInfoOnline, bundle, this);
        } else {
          showToast(MyApplication.getInstance()
              .getErrorMessage(code));
        }
      } else if (address == 8983) { // 返回查询订单支付状态
        // state and coin are consumed even when the code reports failure; this local coin shadows
        // the int field.
        byte state = reader.readByte();
        long coin = reader.readLong();
        LogUtil.logDebug("state:" + state);
        LogUtil.logDebug("coin:" + coin);
        // Only code 20072 with state 1 counts as paid, and the returned coin then replaces
        // user.money. Any other state or code runs a failure runnable after 500 ms.
        if (code == 20072) {
          if (state == 1) {
            MyApplication.getInstance().user.money = coin;
            showRechargeSuccess();
          } else {
            uiHandler.postDelayed(new BuyCoinFailRunnable(this), 500);
          }
        } else {
          uiHandler
              .postDelayed(new BuyCoinFailRunnable2(this), 500);
        }
      }
      reader.clear();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Every reply dismisses the HUD, including one that throws while being parsed.
      progressHud.dismiss();
    }

  }

  @Override
  public void onMessageReceived(int address) {
    progressHud.dismiss();
  }

  public void scrollToEnd(final View scrollView, final View parentView) {
    // The scroll itself is done by ScrollToBottomRunnable, posted on the base activity's handler
    // after 300 ms.
    handler.postDelayed(new ScrollToBottomRunnable(this, scrollView, parentView), 300);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume sends an empty request and shows the cached user.money; the 8963 branch
    // overwrites this when a balance reply arrives.
    sendEmptyRequest();
    balanceTextView.setText("" + MyApplication.getInstance().user.money);
    marqueeView.showNotices(rewardTips);
  }

  /**
   * Builds the Xiaomi purchase info for an order.
   *
   * @param orderId
   *            the order id
   * @param coinNum
   *            the coin num
   * @return the Xiaomi purchase info
   */
  private MiBuyInfoOnline buildMiBuyInfo(String orderId, int coinNum) {
    MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
    miBuyInfo.setCpOrderId(orderId);
    miBuyInfo.setCpUserInfo("gebidashu");
    miBuyInfo.setMiBi(coinNum);
    return miBuyInfo;
  }

  @Override
  public void a(int code, MiAccountInfo miAccountInfo) {
    // The SDK login result is only logged here.
    LogUtil.logDebug("milogin code:" + code);

  }

  @Override
  public void c(int code) {
    LogUtil.logDebug("mipay code:" + code);

    // 0 starts the order-status query (80004); -18003 and -18004 show the cancel toast (80005);
    // -18006 shows the MI_PAYMENT_EXECUTED toast (80007); -102 clears MiConstant.payToken. Any
    // other code is ignored.
    switch (code) {
      case -18006:
        uiHandler.sendEmptyMessage(80007);

        break;
      case -18004:
        uiHandler.sendEmptyMessage(80005);

        break;

      case -18003:
        uiHandler.sendEmptyMessage(80005);

        break;
      case -102:
        MiConstant.payToken = "";
        break;
      case 0: // 支付成功
        uiHandler.sendEmptyMessage(80004);

        break;

      default:
        break;
    }

  }

  public void requestPayOrder(float money) {
    // The HUD shown here stays up until onDataReceived or onMessageReceived dismisses it.
    progressHud.showWithStatus(getString(R.string.In_the_load));
    BytesWriter temp = new BytesWriter();
    // The body is the amount as a double followed by activityId, sent to address 9000.
    temp.writeDouble(money);
    temp.writeLong(this.activityId);
    LogUtil.logDebug("money:" + money);
    LogUtil.logDebug("activityId" + this.activityId);
    byte[] tempBytes = temp.toByteArray();
    sendRequest(tempBytes, 9000);

  }

  public void showRechargeSuccess() {

    // The 235 x 255 dp image size is converted to pixels for the device density.
    int dialog_width = DensityUtil.dip2px(this,
        235);
    int dialog_heith = DensityUtil.dip2px(this,
        255);
    RelativeLayout bgLayout = new RelativeLayout(this);
    // An alpha of 0x7f over black gives a roughly half-transparent layer that covers the whole
    // root layout behind the image.
    int colorTemp = 0x7f000000;
    bgLayout.setBackgroundColor(colorTemp);
    bgLayout.setLayoutParams(new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    LayoutParams lParams = new LayoutParams(dialog_width,
        dialog_heith);
    lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    ImageView dialogView = new ImageView(this);
    dialogView.setBackgroundResource(R.drawable.tishi_chongzhichenggong);
    dialogView.setLayoutParams(lParams);
    bgLayout.addView(dialogView);
    rootViewLayout.addView(bgLayout);
    bgLayout.setOnClickListener(new RemoveViewClickListener2(this, bgLayout));
    // Grows the image from zero to full size around its own centre over 500 ms.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
        0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(500);
    scaleAnimation
        .setAnimationListener(new RechargeSuccessAnimationListener(this));
    dialogView.startAnimation(scaleAnimation);
  }

  public void requestOrderStatus(String order) {
    progressHud.showWithStatus(getString(R.string.In_the_load));
    BytesWriter temp = new BytesWriter();
    // The order number is written as a fixed 64-byte string field and sent to address 8982.
    temp.writeFixedString(order, 64);
    byte[] tempBytes = temp.toByteArray();
    sendRequest(tempBytes, 8982);

  }

  /**
   * Holds the activity through a WeakReference, so messages that arrive after it has been
   * collected are ignored. Runnables posted to this handler are not covered by that check.
   */
  public static class MyHandler extends Handler {

    private final WeakReference<BuyCoinActivity> activityRef;

    public MyHandler(BuyCoinActivity activity) {
      activityRef = new WeakReference<BuyCoinActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      BuyCoinActivity activity = activityRef.get();
      if (activity != null) {
        switch (msg.what) {

          case 80004:
            // Only 80004 starts network work, querying the stored tradeNo; every other code just
            // shows a toast.
            activity.requestOrderStatus(activity.tradeNo);
            break;
          case 80005:
            activity.showToast(activity
                .getResources().getString(R.string.MI_PAYMENT_CANCEL));
            break;
          case 80000:
            activity.showToast(activity.getString(R.string.Login_successful));
            break;
          case 80001:
            activity.showToast(activity
                .getResources().getString(R.string.MI_LOGIN_ERROR));
            break;
          case 80006:
            activity
                .showToast(activity.getResources().getString(R.string.MI_PAYMENT_FAILURE));
            break;
          case 80007:
            activity
                .showToast(activity.getResources().getString(R.string.MI_PAYMENT_EXECUTED));
            break;
          default:
            break;
        }
      }
    }
  }

}

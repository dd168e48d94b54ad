/*
 * Lets the user pay for a coin top-up. onCreate reads the amounts from the intent extras, and the
 * next button sends order request 9000. The trade number from the 9001 reply goes into a signed
 * order string, which PayTaskRunnable runs on a new thread, and the payment result arrives in
 * onEventMainThread. A "9000" result starts status query 8982, whose 8983 reply sets the user's
 * money and posts a runnable for each outcome on payHandler. tradeNo links the order reply, the
 * signing and the status query, and progressHud is shown before each request and dismissed when a
 * reply arrives.
 */
package com.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.common.MiConstant;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.DensityUtil;
import com.utils.LogUtil;
import com.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 选择支付方式（支付宝）充值馒头币，由 BuyCoinActivity 带 coin、money、OPEN_BY_COIN、activityId 打开。
 * 订单由服务器生成（9000 → 9001 订单号），支付宝支付在 PayTaskRunnable 的线程里进行，结果经 EventBus
 * （LoginMsgBean 10001）回到这里；支付宝答 9000 后还要向服务器查询订单状态（8982 → 8983），
 * 只有服务器确认已支付才算充值成功。
 */
public class SelectPayModeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These views are bound in initViews, which onCreate calls before any click or animation can
	 * use them.
	 */
	public TextView titleTv = null;
	public RelativeLayout backRl = null;
	public RelativeLayout rootLayout = null;
	public TextView coinTv = null;
	public TextView moneyTv = null;
	public TextView nextTv = null;

	/**
	 * coin and money come from the extras. They are displayed, sent in request 9000 and written
	 * into the signed order, and a money of 0 blocks the next button.
	 */
	public int coin = 0;
	public float money = 0;
	int openByCoin = 0;
	/**
	 * The top-up activity id is sent after the amount in request 9000. It stays 0 when the extra
	 * is absent.
	 */
	public long activityId = 0;
	/**
	 * Holds the order number from the 9001 reply so that a payment result can query its status
	 * with 8982. It stays empty until an order is created.
	 */
	String tradeNo = "";

	/**
	 * Each payment outcome is posted to this handler as a runnable instead of being run inline in
	 * the callback.
	 */
	final SelectPayHandler payHandler = new SelectPayHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pay_mode);

		// Without extras all four values keep their zero defaults, so a tap on next is refused by
		// the money check.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			coin = extras.getInt("coin", 0);
			money = extras.getFloat("money", 0);
			openByCoin = extras.getInt("OPEN_BY_COIN", 0);
			activityId = extras.getLong("activityId", 0);
		}
		initViews();
	}

	public void initViews() {
		titleTv = (TextView) findViewById(R.id.title);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		rootLayout = (RelativeLayout) findViewById(R.id.root_view_rl);
		coinTv = (TextView) findViewById(R.id.coin_tv);
		moneyTv = (TextView) findViewById(R.id.money_tv);
		nextTv = (TextView) findViewById(R.id.next);

		titleTv.setText(getResources().getString(R.string.Method_of_payment));
		coinTv.setText(coin + " " + Constant.currencyName);
		// The amount is shown with two decimals, so 6.5 shows as ¥6.50. buildPayInfo uses the same
		// format for total_fee.
		moneyTv.setText("¥" + new DecimalFormat("0.00").format(money));

		backRl.setOnClickListener(this);
		nextTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backRl) {
			finish();
		} else if (v == nextTv) {
			// A zero or negative amount never reaches the server; only a toast is shown.
			if (money <= 0) {
				showToast(getResources().getString(R.string.Please_enter_the_correct_number));
				return;
			}
			requestPayOrder();
		}
	}

	/**
	 * 下单：金额和充值活动 id，服务器回 9001 订单号。
	 */
	public void requestPayOrder() {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		// The request body is the amount as a double followed by the activity id as a long. The
		// answer comes back to onDataReceived as 9001.
		BytesWriter writer = new BytesWriter();
		writer.writeDouble(money);
		writer.writeLong(activityId);
		sendRequest(writer.toByteArray(), 9000);
	}

	public void requestOrderStatus(String order) {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		// The order number is written into a fixed 64-byte field, matching the 64-byte padded read
		// of the 9001 reply.
		writer.writeFixedString(order, 64);
		sendRequest(writer.toByteArray(), 8982);
	}

	@Override
	public void onDataReceived(byte[] data, int msgId) {
		try {
			BytesReader reader = new BytesReader(data);
			// Every reply begins with a short result code, and the remaining fields are read only
			// as each message needs them.
			short code = reader.readShort();
			if (msgId == 9001) {	//下单返回
				// Code 20162 means an order was created. Any other code is shown to the user as
				// its error message.
				if (code == 20162) {
					tradeNo = reader.readPaddedString(64);
					LogUtil.logDebug("tradeNo:" + tradeNo);
					// An empty trade number would give the payment no out_trade_no, so payment is
					// not started.
					if (TextUtils.isEmpty(tradeNo)) {
						showToast(getResources().getString(R.string.sever_err_order_empty));
					} else {
						startAlipayPay(tradeNo);
					}
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(code));
				}
			} else if (msgId == 8983) {	//订单支付状态
				// State and balance are read before the code is checked, so both fields are
				// consumed on every 8983 reply.
				byte state = reader.readByte();
				long coinBalance = reader.readLong();
				if (code == 20072) {
					// State 1 means paid. The balance from the reply replaces the user's money
					// before the success runnable runs.
					if (state == 1) {
						MyApplication.getInstance().user.money = coinBalance;
						payHandler.post(new PaySuccessRunnable(this));
					} else {
						payHandler.post(new PayFailRunnable(this));
					}
				} else {
					payHandler.post(new PayFailRunnable2(this));
				}
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int msgId) {
		// Any other server message only ends the loading state.
		progressHud.dismiss();
	}

	/**
	 * 支付宝结果（PayTaskRunnable 发出的 10001）。
	 */
	public void onEventMainThread(LoginMsgBean event) {
		// Events of any other type, or events that arrive while the activity is finishing, are
		// ignored.
		if (event.getType() != 10001 || isFinishing()) {
			return;
		}
		PayResult payResult = new PayResult(event.getMessage());
		String resultStatus = payResult.getResultStatus();
		LogUtil.logDebug("resultStatus:" + resultStatus);
		// Only "9000" leads to the server status query. "8000", "6001" and every other status each
		// post their own runnable; PayResultRunnable and PayResultRunnable2 receive the parsed
		// result.
		if (TextUtils.equals(resultStatus, "9000")) {
			// 支付宝的同步结果只是通知，是否到账以服务器的订单状态为准
			requestOrderStatus(tradeNo);
		} else if (TextUtils.equals(resultStatus, "8000")) {
			payHandler.post(new PayConfirmRunnable(this));
		} else if (TextUtils.equals(resultStatus, "6001")) {
			payHandler.post(new PayResultRunnable(this, payResult));
		} else {
			payHandler.post(new PayResultRunnable2(this, payResult));
		}
	}

	public void startAlipayPay(String order) {
		// The unsigned order string is signed with MiConstant.privateKey through SignUtils. A null
		// signature becomes empty, and a signature is URL-encoded as UTF-8 so it can sit inside
		// the quoted parameter.
		String payInfo = buildPayInfo(order);
		String sign = SignUtils.sign(payInfo, MiConstant.privateKey);
		try {
			sign = sign == null ? "" : URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The final string is the order parameters, with sign and sign_type appended in the same
		// key="value" form joined by &.
		String orderInfo = payInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		LogUtil.logDebug("payInfo:" + orderInfo);
		// Starts PayTaskRunnable with the signed string on a new thread instead of the UI thread.
		new Thread(new PayTaskRunnable(this, orderInfo)).start();
	}

	private String buildPayInfo(String order) {
		// Builds the key="value" pairs joined by &. body is the coin count followed directly by
		// the currency name, and total_fee is the amount with two decimals, so 6 becomes "6.00".
		String subject = getString(R.string.recharge);
		String orderInfo = "partner=\"PARTNER_ID_PLACEHOLDER\"";
		orderInfo += "&seller_id=\"PARTNER_ID_PLACEHOLDER\"";
		orderInfo += "&out_trade_no=\"" + order + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + coin + Constant.currencyName + "\"";
		orderInfo += "&total_fee=\"" + new DecimalFormat("0.00").format(money) + "\"";//充值金额
		orderInfo += "&notify_url=\"http://notify.msp.hk/notify.htm\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * 充值成功动画：半透明遮罩中间放大出现“充值成功”，动画结束后关闭本页回到充值页。
	 */
	public void showSuccessAnimation() {
		// Sizes are given in dp and converted to pixels, so the image has the same physical size
		// on every screen density.
		int width = DensityUtil.dip2px(this, 235);
		int height = DensityUtil.dip2px(this, 255);
		RelativeLayout bgLayout = new RelativeLayout(this);
		// Black at 0x7f alpha, about half opacity, dims the page beneath the overlay.
		bgLayout.setBackgroundColor(0x7f000000);
		bgLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.tishi_chongzhichenggong);
		imageView.setLayoutParams(params);
		bgLayout.addView(imageView);
		rootLayout.addView(bgLayout);
		// A tap on the dim layer is handed to RemoveViewClickListener together with that layer.
		bgLayout.setOnClickListener(new RemoveViewClickListener(this, bgLayout));

		// The image grows from zero to full size around its own centre (0.5, 0.5) over 500 ms.
		// AnimationEndFinisher receives the end of the animation.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setAnimationListener(new AnimationEndFinisher(this));
		imageView.startAnimation(scaleAnimation);
	}
}

/*
 * Runs messages posted to ReadStoryActivity on its main thread and calls the matching activity
 * method: chapter requests, list refresh and scrolling, removal of the flower layout, and toasts
 * for login and payment codes. Code 80002, and a 90001 result with status 9000, take the same
 * purchase path: mark the current preview book as bought, set buyState to 1, refresh the chapter
 * limits and report the success event.
 */
package com.activity.read;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.activity.shop.PayResult;
import com.talmetec.LogReport;
import com.book.BookPreRead;
import com.db.MiInfoManager;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;

import java.lang.ref.WeakReference;

public class ReadStoryHandler extends Handler {
	/**
	 * Weak, so delayed messages cannot keep a destroyed reader alive; after collection every
	 * message is ignored.
	 */
	private final WeakReference<ReadStoryActivity> activityRef;

	public ReadStoryHandler(ReadStoryActivity activity) {
		activityRef = new WeakReference<ReadStoryActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ReadStoryActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
			case 1000:
				activity.requestChapterAdvance();
				break;

			case 1001:
				// Targets the last row of bookItems, so it needs at least one item to scroll to a
				// real position.
				activity.listView
						.smoothScrollToPosition(activity.bookItems.size() - 1);
				break;

			case 1002:
				activity.restartReading();
				break;

			case 1003:
				// msg.obj must be non-null here, since its toString supplies the toast text shown
				// before the reader closes.
				ReadStoryActivity.setBookLoading(activity, false);
				activity.showToast(msg.obj.toString());
				activity.finish();
				break;

			case 1004:
				activity.refreshChapterList();
				break;

			case 1101:
				activity.syncReadRecord();
				break;

			case 1102:
				activity.refreshChapterList();
				break;

			case 1105:
				activity.resetBookList();
				break;

			case 10002:
				try {
					activity.contentLayout.removeView(activity.dahuaLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 80000:
				activity.showToast(activity
						.getString(R.string.MI_LOGIN_OK));
				break;

			case 80001:
				activity.showToast(activity
						.getString(R.string.MI_LOGIN_ERROR));
				break;

			case 80002:
				// The book marked as bought is the one held by BookPreRead, not one carried in the
				// message, so this relies on that detail still describing the open book.
				long bookid = BookPreRead.getInstance().detail.bookId;
				MiInfoManager.getInstance().setIsBuy(bookid, 1);
				activity.buyState = 1;
				activity.refreshChapterLimit();
				activity.showToast(activity
						.getString(R.string.MI_PAYMENT_OK));
				LogReport
						.getInstance()
						.reportClientLog("action",
								null,
								"single_btn_read_buy_book_success",
								-1L);
				break;

			case 80003:
				activity.showToast(activity
						.getString(R.string.MI_PAYMENT_CANCEL));
				break;

			case 80004:
				activity.showToast(activity
						.getString(R.string.MI_PAYMENT_FAILURE));
				break;

			case 80005:
				activity.showToast(activity
						.getString(R.string.MI_PAYMENT_EXECUTED));
				break;

			// msg.obj must be the raw result string; PayResult leaves every field empty for null
			// or empty input, which reaches the final else and shows an empty memo.
			case 90001:
				// Alipay payment result
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				if (payResult != null) {
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					LogUtil.logDebug("resultStatus:" + resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						activity.showToast(activity
								.getString(R.string.Payoff));
						LogUtil.logDebug("resultInfo:" + resultInfo);
						// Both markers must be present: for resultInfo holding
						// out_trade_no="A1"&subject=, the begin index lands just after the opening
						// quote and the end index on the closing quote, giving "A1".
						int tradeNoBeginIndex = resultInfo
								.indexOf("out_trade_no=\"")
								+ "out_trade_no=\"".length();
						int tradeNoEndIndex = resultInfo
								.indexOf("\"&subject=");
						String order = resultInfo.substring(tradeNoBeginIndex,
								tradeNoEndIndex);
						LogUtil.logDebug("order:" + order);

						long bookId = BookPreRead.getInstance().detail.bookId;
						MiInfoManager.getInstance().setIsBuy(bookId, 1);
						activity.buyState = 1;
						activity.refreshChapterLimit();
						activity.showTipAnimation(3);
						LogReport
								.getInstance()
								.reportClientLog(
										"action",
										null,
										"single_btn_read_buy_book_success",
										-1L);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						activity.showToast(activity
								.getString(R.string.Confirm_the_payment_result));
					} else if (TextUtils.equals(resultStatus, "6001")) {
						activity.showToast(payResult.getMemo());
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						activity.showToast(payResult.getMemo());
					}
				}
				break;

			default:
				break;
			}
		}
	}
}

/*
 * Runnable that sends a payment order string through the Alipay SDK PayTask and passes the result
 * string back to the activity as a message with what 90001 on its uiHandler.
 */
package com.activity.shop;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.utils.LogUtil;

class BuyTicketAlipayTask implements Runnable {
	private BuyTicketActivity activity;
	final String payOrder;
	
	public BuyTicketAlipayTask(BuyTicketActivity activity, String payOrder) {
		this.activity = activity;
		this.payOrder = payOrder;
	}
	
	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		// pay does not return until the SDK finishes, so the result is available only after this
		// line completes.
		String result = alipay.pay(payOrder, true);
		LogUtil.logDebug("result_pay:" + result);
		
		Message msg = new Message();
		msg.what = 90001;
		msg.obj = result;
		// Sending through uiHandler lets the activity handle the result on that handler's thread
		// rather than on the thread running this task.
		activity.uiHandler.sendMessage(msg);
	}	
}

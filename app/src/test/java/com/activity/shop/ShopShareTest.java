/*
 * Exercises sharing from the ticket shop. WXAPIFactory's recorded request and installed flag are
 * set and read by the test, and WXEntryActivity receives WeChat's answer. WXAPIFactory is reset
 * both before and after, so a request or install flag from another test cannot leak in.
 */
package com.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenranex.shucheng.wxapi.WXEntryActivity;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ShopShareTest {

	/**
	 * Job: share for free tickets. The 免费 link opens the share popup with the share statistics
	 * (8998); without WeChat the share is refused; with it the book page link goes to Moments and
	 * WeChat's answer shows 分享成功.
	 */
	@Test
	public void sharesFromTheTicketShop() throws Exception {
		Session.startMain();
		Session.logIn("13912120501", "secret501");
		BuyTicketActivity shop = Robolectric.buildActivity(BuyTicketActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyTicketActivity.class).putExtra("OPEN_BY_TICKETS", 0)).setup().get();
		StandIn.waitFor("ticket activity", () -> shop.activityId != 0);
		WXAPIFactory.reset();
		try {
			shop.findViewById(R.id.free_money).performClick();
			View popup = Reading.popup();
			// The popup appears at once, but its statistics load from the server; the wait is on
			// share_root_view turning visible, and a fresh account's total is 0.
			StandIn.waitFor("share statistics", () -> popup.findViewById(R.id.share_root_view).getVisibility() == View.VISIBLE);
			assertEquals("0", ((TextView) popup.findViewById(R.id.total_money)).getText().toString());

			popup.findViewById(R.id.share_to_timeline).performClick();
			// WeChat is not installed: a toast appears and no request is sent.
			assertEquals(shop.getString(R.string.isWXAppInstalled), ShadowToast.getTextOfLatestToast());
			assertEquals(null, WXAPIFactory.getLastRequest());

			WXAPIFactory.setWXAppInstalled(true);
			// The popup is opened again for the second attempt, now with WeChat installed.
			shop.findViewById(R.id.free_money).performClick();
			Reading.popup().findViewById(R.id.share_to_timeline).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
			String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
			// The link points at the book page on the local server with shareid 0, ostype 1, and
			// the current channel h_home as pid.
			assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/bookh5/index\\.html\\?shareid=0&ostype=1&pid=h_home"));

			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = 0;
			// The answer arrives the way WeChat delivers it, through an intent that starts
			// WXEntryActivity with the response; errCode 0 is shown as 分享成功.
			Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.entryIntent(RuntimeEnvironment.getApplication(), resp)).setup();
			StandIn.waitFor("answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			WXAPIFactory.reset();
		}
	}
}

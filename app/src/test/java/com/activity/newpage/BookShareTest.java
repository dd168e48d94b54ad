/*
 * Drives a book detail page's share button through its share popup and checks what reaches WeChat
 * through the request WXAPIFactory keeps as its last request, along with the preferences the share
 * writes. Each test starts the main screen with Session, opens book 1001 with BookDetailTest.open,
 * clicks share_rl and then a target in the popup that Reading.popup returns. noWeChat resets
 * WXAPIFactory after every test, so the installed flag and the last request from one test never
 * reach the next.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.activity.register.RegisterActivity;
import com.app.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenranex.ssswynr.google.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BookShareTest {

	@After
	public void noWeChat() {
		WXAPIFactory.reset();
	}

	/** Job: share a book from its detail page to WeChat friends and to Moments (the link carries the share id). */
	@Test
	public void shareToFriendsAndMoments() throws Exception {
		Session.startMain();
		Session.logIn("13800138030", "secret30");
		// WeChat is marked installed before any click; the second test leaves it unset, and there
		// the same friends tap ends in a toast with no request.
		WXAPIFactory.setWXAppInstalled(true);
		NewBookDescActivity page = BookDetailTest.open(1001);
		page.findViewById(R.id.share_rl).performClick();
		// The flag is already true after share_rl alone, before any popup target is tapped.
		assertTrue(MyApplication.getInstance().preferences.getBoolean("DETAIL_SHARE_NOTIFY_STATE", false));
		Reading.popup().findViewById(R.id.share_to_friends).performClick();
		SendMessageToWX.Req friends = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals("雾港来信", friends.message.title);
		String url = ((WXWebpageObject) friends.message.mediaObject).webpageUrl;
		// The host and port come from the running server, so the expected prefix is rebuilt from
		// StandIn.start().getHttpPort(). Only a prefix is compared, because the share id after
		// "shareid=" is not fixed; url is the failure message.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookh5/detail.html?id=1001&ostype=1&pid=h_home&shareid="));
		// A friends share leaves SHARE_TYPE 3 and SHARE_BOOK_ID 1001 in the application
		// preferences.
		assertEquals(3, MyApplication.getInstance().preferences.getInt("SHARE_TYPE", 0));
		assertEquals(1001, MyApplication.getInstance().preferences.getInt("SHARE_BOOK_ID", 0));

		// share_rl is clicked again and a new popup is fetched for the Moments share instead of
		// reusing the first one.
		page.findViewById(R.id.share_rl).performClick();
		Reading.popup().findViewById(R.id.share_to_timeline).performClick();
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		// The Moments title starts with the book title followed by a colon, while the friends
		// title above is the bare title.
		assertTrue(moments.message.title.startsWith("雾港来信:"));
	}

	/** Without WeChat the share is refused with a toast; a guest is sent to registration. */
	@Test
	public void noWeChatOrGuest() throws Exception {
		Session.startMain();
		NewBookDescActivity page = BookDetailTest.open(1001);
		// There is no logIn call, so the user is a guest and the friends tap leads to
		// RegisterActivity rather than to WeChat.
		page.findViewById(R.id.share_rl).performClick();
		View menu = Reading.popup();
		menu.findViewById(R.id.share_to_friends).performClick();
		Reading.next(RegisterActivity.class);

		// The same menu view is tapped again after logging in. WeChat was never marked installed
		// here, so the tap now gives the isWXAppInstalled toast and WXAPIFactory records no
		// request.
		Session.logIn("13800138031", "secret31");
		menu.findViewById(R.id.share_to_friends).performClick();
		assertEquals(page.getString(R.string.isWXAppInstalled), ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.getLastRequest());
	}
}

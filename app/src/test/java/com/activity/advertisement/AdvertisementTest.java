/*
 * Opens AdvertisementActivity with different adType values and checks the title and page each one
 * gets, that a download on the page is handed to a VIEW intent, and, for the editor channel, the
 * phone-binding offer. It also drives PopupAdverActivity, whose picture button follows
 * MyApplication.advertisement.url or falls back to Constant.siteUrl. The static channel name is
 * saved when each test instance is made and restored after every test, so a change in one test
 * does not leak into the next.
 */
package com.activity.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.activity.bindphone.BindPhoneActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the channel as it was before that
	 * test ran.
	 */
	private final String channel = Constant.testChannelName;

	@After
	public void restoreChannel() {
		Constant.testChannelName = channel;
	}

	/**
	 * Builds the intent a banner or notification would send, with the URL, type and title extras,
	 * and runs the activity through setup.
	 */
	static AdvertisementActivity open(String url, int type, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class).putExtra("adUrl", url)
				.putExtra("adType", type).putExtra("adTitle", title);
		return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
	}

	static String title(AdvertisementActivity page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	/** Job: an ad page (as a banner or notification opens it) shows its web page under its title; a download on it goes to the browser; fixed titles and the author page by type. */
	@Test
	public void adPageShowsItsWebPage() throws Exception {
		Session.startMain();
		String url = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookh5/index.html";
		AdvertisementActivity page = open(url, 1, "新用户福利");
		WebView web = page.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("新用户福利", title(page));
		DownloadListener download = shadowOf(web).getDownloadListener();
		// Only the URL matters to the listener here; the user agent and content disposition are
		// left empty.
		download.onDownloadStart(url + "/app.apk", "", "", "application/vnd.android.package-archive", 10);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url + "/app.apk", view.getDataString());

		// Types 3 and 4 take fixed titles and ignore the empty title extra; type 4 also loads its
		// own page instead of the adUrl.
		assertEquals("书籍推荐", title(open(url, 3, "")));
		AdvertisementActivity author = open(url, 4, "");
		assertEquals("我要当作者", title(author));
		assertEquals("http://www.novelsite.example/intro/", shadowOf((WebView) author.findViewById(R.id.webview)).getLastLoadedUrl());
		// An unknown type with a null title leaves the title text empty.
		assertEquals("", title(open(url, -1, null)));
	}

	/** Editor builds: on the author page a logged-in user with no bound phone is offered binding once; its button leads to BindPhoneActivity. */
	@Test
	public void editorAuthorPageOffersPhoneBinding() throws Exception {
		Session.startMain();
		Session.logIn("13800138040", "secret40");
		Constant.testChannelName = "h_editor";
		// With authed false, the logged-in user counts as one without a bound phone, which the
		// offer requires.
		MyApplication.getInstance().user.authed = false; // as an account made through WeChat, with no phone
		ActivityController<AdvertisementActivity> c = Robolectric.buildActivity(AdvertisementActivity.class,
				new Intent().putExtra("adUrl", "").putExtra("adType", 4)).setup();
		// The activity is given window focus before popupShown is read.
		c.windowFocusChanged(true);
		AdvertisementActivity page = c.get();
		assertEquals("我要做游戏", title(page));
		assertTrue(page.popupShown);
		// Focus is lost and regained before the button is pressed, so the click comes after a
		// second focus gain.
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		Reading.popup().findViewById(R.id.btn_buy).performClick();
		assertTrue(page.isFinishing());
		Reading.next(BindPhoneActivity.class);
	}

	/** Job: the single-book ad popup shows the ad; its picture opens the ad's link (the site when it has none), its close button closes it. */
	@Test
	public void popupAd() throws Exception {
		Session.startMain();
		MyApplication.advertisement.image = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/img/cover/1001.png";
		MyApplication.advertisement.url = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookdetails?id=1001&ostype=1";
		PopupAdverActivity ad = Robolectric.buildActivity(PopupAdverActivity.class).setup().get();
		ad.findViewById(R.id.advan_btn).performClick();
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The picture button starts an intent whose data is the ad's URL, and closes the popup.
		assertEquals(MyApplication.advertisement.url, link.getDataString());
		assertTrue(ad.isFinishing());

		// With an empty link, the same button must fall back to the site address.
		MyApplication.advertisement.url = "";
		PopupAdverActivity noLink = Robolectric.buildActivity(PopupAdverActivity.class).setup().get();
		noLink.findViewById(R.id.advan_btn).performClick();
		assertEquals(Constant.siteUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		PopupAdverActivity closed = Robolectric.buildActivity(PopupAdverActivity.class).setup().get();
		closed.findViewById(R.id.close_btn).performClick();
		assertTrue(closed.isFinishing());
	}
}

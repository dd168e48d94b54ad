/*
 * Checks that the cloud answers fetched when the main screen starts land in the static Constant
 * fields and the shared CloudConfig, and that the "me" tab's group button builds its link from the
 * key it received.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bean.CloudConfig;
import com.book.BookPreRead;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Session;
import testsupport.StandIn;
import testsupport.Started;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

	/**
	 * Job: at start the main screen asks /book/single/config (QQ group tip and key) and 8516 for its channel
	 * (the reading switches, the pass-ticket switch into debugMode); the "me" tab's QQ group button opens the key.
	 */
	@Test
	public void startSetsTheSwitchesTheScreensRead() throws Exception {
		// The statics are cleared and a fresh CloudConfig installed first, so the wait below can
		// only be met by values this start writes, not by values left over from an earlier test.
		Constant.apiKey = "";
		Constant.announcement = "";
		Constant.debugMode = false;
		CloudConfig config = BookPreRead.getInstance().cloudConfig = new CloudConfig();
		MainActivity main = Session.startMain();
		// The two answers arrive on their own, so the wait needs both the key and the debug flag
		// before any assertion.
		StandIn.waitFor("both answers", () -> !Constant.apiKey.isEmpty() && Constant.debugMode);
		assertEquals("standinqqkey", Constant.apiKey);
		assertEquals("加入读者QQ群，和作者一起聊剧情", Constant.announcement);
		assertEquals("1", config.isOpenChuanyueTickets);
		assertEquals("1", config.isShowAdverView);
		assertEquals("1", config.isShowToolsBarShare);
		assertEquals("0", config.NoJumpUntilEnd);

		main.findViewById(R.id.tab_my).performClick();
		// Idling the main looper lets the tab switch finish, so the group button exists before it
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.add_qq_team_rl).performClick();
		String uri = Started.activity("the QQ group", i -> i.getData() != null && "mqqopensdkapi".equals(i.getData().getScheme())).getDataString();
		// %3D is the URL-encoded equals sign, so the link must end with the k parameter carrying
		// the received key.
		assertTrue(uri, uri.endsWith("k%3Dstandinqqkey"));
	}
}

/*
 * Tests the my tab's QQ-group entry. Once the app config has set Constant.apiKey, a tap starts an
 * activity for a mqqopensdkapi link whose url parameter carries that key; when no activity can
 * handle the link, nothing starts and a toast tells the user.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.activity.MainActivity;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class QqGroupTest {

	/** Job: "me" tab → join the readers' QQ group with the key from the app config; without QQ a toast says so. */
	@Test
	public void joinQqGroup() throws Exception {
		MainActivity main = Session.startMain();
		// The key arrives with the app config after start, so a tap before that would build the
		// link with an earlier value.
		StandIn.waitFor("QQ group key (app config)", () -> "standinqqkey".equals(Constant.apiKey));
		main.findViewById(R.id.tab_my).performClick();
		StandIn.waitFor("me tab", () -> main.findViewById(R.id.add_qq_team_rl) != null);
		// Drains the start queue so that the next read returns only the QQ intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		main.findViewById(R.id.add_qq_team_rl).performClick();
		Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The whole qm.qq.com address is URL-encoded into the url parameter, with k set to the key
		// from the config.
		assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dstandinqqkey",
				qq.getDataString());

		// no app handles the QQ link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.add_qq_team_rl).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("未安装手机QQ或版本不支持", ShadowToast.getTextOfLatestToast());
	}
}

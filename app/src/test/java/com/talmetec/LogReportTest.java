/*
 * Checks the analytics records the app posts to /analysislog. The server keeps every record it
 * receives, so the test notes the count first and has and record only search records after that
 * index, keeping records from earlier tests out. Tapping the "my" tab makes the btn_me record
 * whose fields are checked; the install record and btn_open_app come from startup.
 */
package com.talmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Analytics.has;
import static testsupport.Analytics.record;

import com.activity.MainActivity;
import com.zenranex.ssswynr.google.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

	/**
	 * Job: the platform app reports its first start ("install", step 2), opening and a tab's button to
	 * /analysislog, with the device, network and channel; single-book records (reportClientLog) are not sent.
	 */
	@Test
	public void platformEventsArePosted() throws Exception {
		StandInServer server = StandIn.start();
		// Searches start at this index, so records sent before this test are skipped.
		int from = server.analysisLogs().size();
		MainActivity main = Session.startMain();
		main.findViewById(R.id.tab_my).performClick();
		StandIn.waitFor("the button's record", () -> has(server, from, "action", "btn_me"));

		JSONObject me = record(server, from, "action", "btn_me");
		assertEquals("123", me.getString("appversion"));
		assertEquals("h_home", me.getString("pid"));
		assertEquals("WIFI", me.getString("nettype"));
		assertEquals(1, me.getInt("ostype"));
		assertEquals(-1, me.getLong("bookid"));
		assertEquals(0, me.getInt("visitor"));
		// devcode must equal what AnalyticsUtil.getDeviceId2 gives for this activity, so the test
		// and the app use the same id.
		assertEquals(AnalyticsUtil.getDeviceId2(main), me.getString("devcode"));
		JSONObject install = record(server, from, "install", "");
		assertEquals("2", install.getString("step"));
		assertTrue(has(server, from, "action", "btn_open_app"));
		assertFalse(has(server, from, "action", "single_open_app"));
	}
}

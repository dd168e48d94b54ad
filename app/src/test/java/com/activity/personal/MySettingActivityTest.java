/*
 * Opens settings from the my tab's setting_rl entry, then checks that the title shows the setting
 * string and that the back layout finishes the activity.
 */
package com.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activity.MainActivity;
import com.quarevex.MyFragment;
import com.quarevex.MyFragmentTest;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

	/** Job: settings: the my tab's entry opens the titled settings screen, whose back button closes it. */
	@Test
	public void opensAndClosesSettings() throws Exception {
		MainActivity main = Session.startMain();
		MyFragment my = MyFragmentTest.openMy(main);
		my.rootView.findViewById(R.id.setting_rl).performClick();
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, Reading.next(MySettingActivity.class)).setup().get();
		assertEquals(setting.getString(R.string.setting), setting.titleView.getText().toString());
		// isFinishing is true as soon as finish has been called, so the check does not depend on
		// the activity being destroyed.
		setting.backLayout.performClick();
		assertTrue(setting.isFinishing());
	}
}

/*
 * Smoke-tests the app's views under Robolectric. Every layout resource file is inflated once. The
 * MarqueeView of the buy-coin layout is given a single notice and then three, and the main
 * looper's clock is moved on to see it flip. Both tests build a plain Activity only for its
 * context and window, so none of the app's own activities run.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenranex.ssswynr.google.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void everyLayoutInflatesWithItsViews() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		FrameLayout parent = new FrameLayout(activity);
		// The path is relative to the test run's working directory, so ../src/main/res/layout is
		// the main layouts folder. Each file name without .xml is looked up as a field of
		// R.layout. A file with no such field throws NoSuchFieldException, which is checked, not
		// caught here, and fails the test without the layout-name wrapper.
		for (File file : new File("../src/main/res/layout").listFiles()) {
			String name = file.getName().replace(".xml", "");
			try {
				// With attachToRoot false the FrameLayout only supplies layout params, so each
				// layout is inflated on its own and parent stays empty.
				inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
			} catch (RuntimeException e) {
				// Wrapping keeps the failing layout's name in the report; only RuntimeExceptions
				// such as InflateException are caught.
				throw new AssertionError("layout " + name, e);
			}
		}
	}

	@Test
	public void marqueeFlipsOnlyWithSeveralNotices() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		View root = LayoutInflater.from(controller.get()).inflate(R.layout.activity_buy_coin, null);
		controller.get().setContentView(root);
		controller.start().resume().visible();
		MarqueeView marquee = (MarqueeView) root.findViewById(R.id.marqueeView1);
		marquee.dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves the window hidden

		marquee.showNotices(Collections.singletonList("只有一条"));
		assertFalse("one notice stays still", marquee.isFlipping());

		marquee.showNotices(Arrays.asList("张三打赏了10朵花", "李四订阅了全本", "王五充值了100币"));
		assertTrue(marquee.isFlipping());
		assertEquals(0, marquee.getPosition());
		// Runs every flip message due within ten seconds of looper time; the assertion only needs
		// the index to have moved off 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue("flipped on to another notice", marquee.getPosition() != 0);
	}
}

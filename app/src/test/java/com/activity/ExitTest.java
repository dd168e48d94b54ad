/*
 * Drives the main screen's exit confirmation through both buttons: first cancel, then confirm
 * while a temporary SecurityManager turns the process exit into an exception the test can inspect.
 * Cancelling must leave the activity running. Confirming must close the dialog, finish the
 * activity and exit with status 0.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** Job: the back key asks "确定退出书城?"; cancel keeps the app, confirm closes every screen and ends the process. */
	@Test
	public void backKeyAsksThenExits() throws Exception {
		MainActivity main = Session.startMain();
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出书城?", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_neg)).getText().toString());
		dialog.findViewById(R.id.btn_neg).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		// The previous manager is kept so the finally block can put it back even when the click
		// throws.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			dialog.findViewById(R.id.btn_pos).performClick();
			// Reached only if the confirm button returns without the exit check firing.
			fail("System.exit was not called");
		} catch (ExitCalled e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(before);
		}
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
	}

	/**
	 * Extending SecurityException makes it unchecked, so it travels out of the click handler and
	 * performClick without any throws clause; status carries the code passed to exit.
	 */
	private static final class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	/** Turns System.exit into an exception, so the test sees the call instead of the JVM ending. */
	private static final class NoExit extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ExitCalled(status);
		}

		/**
		 * Left empty so that only exit is intercepted, and every other permission check made
		 * during the click is allowed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}
	}
}

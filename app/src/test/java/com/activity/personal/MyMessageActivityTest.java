/*
 * Tests MyMessageActivity: messages the server pushes to an account are listed newest first, one
 * opens in a popup, all are cleared through a dialog, and older ones load in pages. openMessages
 * opens the my tab through MyFragmentTest.openMy, pushes each message, clicks message_btn and
 * builds the activity from the intent that click started. message builds a JSON body with action
 * 4, and titles joins the listed titles with commas so a whole list can be compared in one line.
 */
package com.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.db.MessageSave;
import com.quarevex.MyFragment;
import com.quarevex.MyFragmentTest;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	static String message(String title, String content) {
		// Title and content are joined in without escaping, so they must not contain quotes or
		// backslashes.
		return "{\"action\":4,\"title\":\"" + title + "\",\"content\":\"" + content + "\"}";
	}

	/** Opens the my tab, has the server send the messages, and opens them from the tab. */
	static MyMessageActivity openMessages(MainActivity main, String account, String... messages) throws Exception {
		MyFragment my = MyFragmentTest.openMy(main);
		for (String m : messages) {
			// Messages are pushed in argument order, so the last argument is the newest and is
			// listed first.
			StandIn.start().pushMessage(account, m);
		}
		my.rootView.findViewById(R.id.message_btn).performClick();
		return Robolectric.buildActivity(MyMessageActivity.class, Reading.next(MyMessageActivity.class)).setup().get();
	}

	static String titles(MyMessageActivity a) {
		StringBuilder sb = new StringBuilder();
		for (MessageSave m : a.messages) {
			// A comma goes only between entries, so an empty list gives "".
			sb.append(sb.length() > 0 ? "," : "").append(m.getTitle());
		}
		return sb.toString();
	}

	/** Job: read my messages (count 8742, page 8736), open one in the popup, clear them all (8758). */
	@Test
	public void readsAndClearsMessages() throws Exception {
		MainActivity main = Session.startMain();
		String account = Session.logIn("13913130021", "secret121");
		StandInServer server = StandIn.start();
		MyMessageActivity a = openMessages(main, account, message("第一封", "欢迎来到书城"), message("第二封", "新书上架"));
		StandIn.waitFor("messages", () -> a.messages.size() == 2);
		// The second message was pushed last, so it comes first.
		assertEquals("第二封,第一封", titles(a));
		ListView list = a.findViewById(R.id.listview2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, a.emptyLayout.getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第一封", ((TextView) row.findViewById(R.id.context_title)).getText().toString());

		// Row 1 is the first message pushed, and tapping it opens the popup with its title and
		// content.
		list.performItemClick(row, 1, 1);
		assertTrue(a.popupWindow.isShowing());
		assertEquals("第一封", ((TextView) a.popupWindow.getContentView().findViewById(R.id.title_tv)).getText().toString());
		assertEquals("欢迎来到书城", ((TextView) a.popupWindow.getContentView().findViewById(R.id.share_context)).getText().toString());
		a.popupWindow.getContentView().findViewById(R.id.close_btn).performClick();
		assertFalse(a.popupWindow.isShowing());

		a.rightLayout.performClick();
		assertEquals(a.getString(R.string.clean_my_message),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The wait needs both an empty list and the empty layout shown.
		StandIn.waitFor("cleared", () -> a.messages.isEmpty() && a.emptyLayout.getVisibility() == View.VISIBLE);

		server.pushMessage(account, message("第三封", "活动开始"));
		// A new activity shows only the message pushed after clearing, so cleared messages do not
		// come back.
		MyMessageActivity again = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		StandIn.waitFor("messages again", () -> again.messages.size() > 0);
		assertEquals("第三封", titles(again));
	}

	/** The ten newest come first and scrolling to the end loads the older ones; a message whose body is not JSON is left out. */
	@Test
	public void pagesOlderMessagesAndSkipsBadOnes() throws Exception {
		MainActivity main = Session.startMain();
		String account = Session.logIn("13913130022", "secret122");
		String[] sent = new String[12];
		for (int i = 0; i < sent.length; i++) {
			// Index 5, the sixth message, gets a body that is not JSON.
			sent[i] = i == 5 ? "坏消息" : message("消息" + (i + 1), "内容" + (i + 1));
		}
		MyMessageActivity a = openMessages(main, account, sent);
		// The first page takes the ten newest, 12 down to 3, and drops the bad sixth one, which
		// leaves 9 entries.
		StandIn.waitFor("first page", () -> a.messages.size() == 9);
		assertEquals("消息12,消息11,消息10,消息9,消息8,消息7,消息5,消息4,消息3", titles(a));
		ListView list = a.findViewById(R.id.listview2);
		// Selecting row 8, the last one shown, loads the older messages 2 and 1, bringing the list
		// to 11.
		list.setSelection(8);
		StandIn.waitFor("older page", () -> a.messages.size() == 11);
		assertEquals("消息12,消息11,消息10,消息9,消息8,消息7,消息5,消息4,消息3,消息2,消息1", titles(a));
	}
}

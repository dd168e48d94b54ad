/*
 * Takes a book from its detail page into the reader the way a user would. Each step builds the
 * next activity from the intent the previous one started, which Robolectric records instead of
 * launching. preReadIntent resets BookPreRead's price so its wait ends on the new reply,
 * readerIntent waits on PreReadStoryActivity, and open chains the two and waits for the story's
 * items. text and tap find views by their text after a layout pass, and popup returns the latest
 * popup's content.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activity.bookInfo.PreReadStoryActivity;
import com.activity.newpage.NewBookDescActivity;
import com.activity.read.ReadStoryActivity;
import com.book.BookPreRead;
import com.utils.Util;
import com.zenranex.ssswynr.google.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opening a book as the program does (detail page, 阅读, PreReadStoryActivity, ReadStoryActivity) and finding
 * what the reader shows. Call after Session.startMain() (the server addresses come from the start).
 */
public final class Reading {
	private Reading() {
	}

	/** Builds the book's detail page, waits for its price (8568) and taps 阅读; returns the intent it starts. */
	public static Intent preReadIntent(long bookId) {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing bookId first means the wait below ends only on the price for this book, not on
		// one kept from an earlier book.
		BookPreRead.getInstance().price.bookId = 0;
		Intent desc = new Intent(app, NewBookDescActivity.class).putExtra("book_id", String.valueOf(bookId))
				.putExtra("BOOK_READTYPE", 0).putExtra("BOOK_OPEN_TYPE", 4);
		Activity page = Robolectric.buildActivity(NewBookDescActivity.class, desc).setup().get();
		StandIn.waitFor("price of " + bookId, () -> BookPreRead.getInstance().price.bookId == bookId);
		// 阅读 ignores a tap within 500 ms of the last one (Util.isFastClick); the last may be an earlier test's
		ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
		page.findViewById(R.id.read_ll).performClick();
		// next checks only the very next started activity, so any other activity started first
		// makes this fail.
		return next(PreReadStoryActivity.class);
	}

	/** Builds PreReadStoryActivity from the intent and waits until it starts the reader (its intent) or closes (null). */
	public static Intent readerIntent(Intent preRead) {
		PreReadStoryActivity pre = Robolectric.buildActivity(PreReadStoryActivity.class, preRead).setup().get();
		final Intent[] reader = new Intent[1];
		StandIn.waitFor("the reader or the end of PreReadStoryActivity", () -> {
			// Each poll takes the intent off Robolectric's list. Once one is seen the condition is
			// true and the loop stops, so the intent taken is the one returned.
			reader[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return reader[0] != null || pre.isFinishing();
		});
		return reader[0];
	}

	/** Opens the book from its detail page and returns the reader once it shows the story. */
	public static ReadStoryActivity open(long bookId) {
		ReadStoryActivity reader = Robolectric.buildActivity(ReadStoryActivity.class, readerIntent(preReadIntent(bookId))).setup().get();
		// More than one item in bookItems is taken as the story having loaded.
		StandIn.waitFor("the story", () -> reader.bookItems.size() > 1);
		return reader;
	}

	/** The next activity started, checked to be of the class. */
	public static Intent next(Class<? extends Activity> type) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when no intent was started as well as when it is for another class; the message
		// shows what did start.
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + i);
		}
		return i;
	}

	/** Lays the view out on a phone-sized screen and returns a shown TextView with this text, or null. */
	public static TextView text(View root, String text) {
		// An exact 1080x1920 measure and layout runs the pass a window would, so views sized or
		// shown during layout are in place before the search.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return find(root, text);
	}

	private static TextView find(View v, String text) {
		// A hidden or gone view ends the branch, and its children are skipped even if they are
		// VISIBLE themselves.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, so a TextView holding more text is not found.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		// Only the latest popup is checked; an older one that is still showing is not found.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (w == null || !w.isShowing()) {
			throw new AssertionError("no popup shows");
		}
		return w.getContentView();
	}

	/** Taps the shown view with this text (a row of the reader, a popup's button...). */
	public static void tap(View root, String text) {
		TextView t = text(root, text);
		if (t == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		t.performClick();
	}
}

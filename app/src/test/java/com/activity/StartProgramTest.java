/*
 * Runs the launcher path from splash to main screen against the local server, waiting at each step
 * until the screen has real content before recording it. show lays out the window, lists its
 * visible texts and draws it into a PNG, so each capture shows what a user would see at that
 * moment. The fixed qualifiers and the native graphics mode give a set screen size and real pixel
 * drawing, so the pictures keep the same dimensions from run to run.
 */
package com.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.login.SplashActivity;
import com.zenranex.ssswynr.google.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.StandIn;

/**
 * The program's start as a person sees it (README's start command): starts the stand-in server,
 * runs SplashActivity through to the MainActivity it asks for, opens each tab, prints the texts on
 * each screen and writes a PNG of it under app/target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgramTest {

	@Test
	public void launcherShowsSplashThenMainWithItsTabs() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(splash, "1-splash");

		// A one-element array holds the found intent because the lambda can only capture
		// effectively final locals.
		final Intent[] next = new Intent[1];
		StandIn.waitFor("MainActivity started", () -> {
			// getNextStartedActivity removes each intent it returns, so intents for other
			// activities are passed over and polling goes on until MainActivity's appears.
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		assertTrue(splash.isFinishing());
		// The main screen is built from the splash's own intent, so it receives whatever extras
		// the splash put there.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The banner's first child is its ViewPager; the wait below needs its first page to hold a
		// loaded image as well as the home text.
		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
		StandIn.waitFor("home page filled", () -> {
			// Layout is redone on every poll so newly arrived content is measured and can be
			// collected by texts.
			layout(main);
			return banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null
					&& texts(main.getWindow().getDecorView()).contains("新用户注册即送100书币");
		});
		List<String> home = show(main, "2-home");
		assertTrue(home.toString(), home.containsAll(Arrays.asList("悬疑", "免费", "更多", "编辑推荐", "雾港来信")));
		// further down: the picture, special and free modules, under the title bar
		((ListView) main.findViewById(R.id.listview)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		show(main, "2b-home-further");

		main.findViewById(R.id.tab_ranking).performClick();
		StandIn.waitFor("ranking tab", () -> {
			layout(main);
			return texts(main.getWindow().getDecorView()).contains(main.getString(R.string.List_of_heat));
		});
		show(main, "3-ranking");
		main.findViewById(R.id.tab_bookshelves).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		show(main, "4-bookshelf");
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		show(main, "5-my");
	}

	/**
	 * Measures and lays out the window's root at exactly the display size, since drawing and the
	 * isShown-based text walk need real sizes; a zero-size root would make createBitmap fail.
	 */
	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}

	/** Prints the texts shown on the activity's screen and writes its picture to app/target/screens/NAME.png. */
	private static List<String> show(Activity activity, String name) throws Exception {
		layout(activity);
		View root = activity.getWindow().getDecorView();
		List<String> texts = texts(root);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		for (String t : texts) {
			System.out.println("   " + t);
		}
		// The bitmap takes the root's laid-out size, which is non-zero only because layout ran
		// first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the test's working directory; mkdirs does nothing
		// when the folder already exists.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return texts;
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown is false when the view or any ancestor is not visible, so a hidden tab's whole
		// subtree is skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Texts are trimmed and blank ones dropped; the order follows a depth-first walk of
			// the view tree.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

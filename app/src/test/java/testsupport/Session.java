/*
 * Brings the app to its main screen or to a logged-in state the way a user does. startMain starts
 * the StandIn server first so that the addresses the splash screen uses point at it. It then
 * launches SplashActivity as the launcher does and builds MainActivity from the intent that was
 * started. logIn adds the user to the server, fills LoginActivity's phone and password fields,
 * taps next and waits until the app reports a login.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.activity.MainActivity;
import com.activity.login.LoginActivity;
import com.activity.login.SplashActivity;
import com.app.MyApplication;
import com.utils.Util;
import com.zenranex.ssswynr.google.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The program's start and its phone login, for tests that need the main screen or a logged-in user. */
public final class Session {
	private Session() {
	}

	/** Starts the stand-in, launches SplashActivity and builds the MainActivity it starts. */
	public static MainActivity startMain() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		final Intent[] next = new Intent[1];
		StandIn.waitFor("MainActivity started", () -> {
			// Intents for other activities are taken off the list and dropped while waiting; only
			// MainActivity's is kept.
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/**
	 * Registers the phone on the stand-in (unless it is there) and logs in through LoginActivity's
	 * 4096 path; returns the account once the app has saved it.
	 */
	public static String logIn(String phone, String password) throws Exception {
		// start() returns the running server if there is one, and points the app's addresses at it
		// again.
		StandIn.start().addUser(phone, password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.next).performClick();
		StandIn.waitFor("login", () -> Util.isLogin());
		// The account is read back from the saved preferences, so it is the value the app stored
		// rather than the phone passed in, or empty if nothing was saved.
		return MyApplication.getInstance().preferences.getString("Account", "");
	}
}

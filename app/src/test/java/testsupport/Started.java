/*
 * Waits for the app to start a matching activity or service by reading Robolectric's recorded
 * starts in order inside StandIn.waitFor. Each poll takes started intents off the list until one
 * matches. Those it passes over are consumed, so a later call will not see them.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/** Waits (running the main looper) for the app to start an activity or a service, passing over the others it started. */
public final class Started {
	private Started() {
	}

	/** The intent of the first activity started that matches. */
	public static Intent activity(String what, Predicate<Intent> match) {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		StandIn.waitFor(what, () -> {
			// Stops taking intents as soon as one matches, leaving later starts for the next call.
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
				if (match.test(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static Intent activity(Class<?> cls) {
		// An intent with no component, such as an implicit ACTION_VIEW, never matches a class.
		return activity(cls.getSimpleName() + " started", i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
	}

	/** An ACTION_VIEW of a browser, an installer or another app. */
	public static Intent view() {
		return activity("an ACTION_VIEW", i -> Intent.ACTION_VIEW.equals(i.getAction()));
	}

	/**
	 * Takes started services off the list the same way as activity, matching by class name only.
	 */
	public static Intent service(Class<?> cls) {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		StandIn.waitFor(cls.getSimpleName() + " started", () -> {
			for (Intent i = shadowOf(app).getNextStartedService(); i != null && found[0] == null; i = shadowOf(app).getNextStartedService()) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}

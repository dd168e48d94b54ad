/*
 * Loads the button tap, text display and button display sounds from raw resources into the shared
 * SoundHelper, always passing the application rather than the activity as context.
 */
package com.activity.login;

import com.zenranex.ssswynr.google.R;
import com.utils.SoundHelper;

class SoundPreloadRunnable implements Runnable {
    final SingleBookActivity2 activity;

    SoundPreloadRunnable(SingleBookActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SoundHelper.getInstance(activity.getApplication()).loadSound(activity.getApplication(), R.raw.button_tap);
        SoundHelper.getInstance(activity.getApplication()).loadSound(activity.getApplication(), R.raw.text_display);
        SoundHelper.getInstance(activity.getApplication()).loadSound(activity.getApplication(), R.raw.button_display);
    }
}

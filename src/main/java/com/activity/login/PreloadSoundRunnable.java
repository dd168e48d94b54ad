/*
 * Runs on the background thread that SingleBookActivity.initView starts, and loads three raw
 * sounds (button_tap, text_display and button_display) into the SoundHelper singleton. It passes
 * the application context, not the activity, both to get the instance and to each load.
 */
package com.activity.login;

import com.zenranex.ssswynr.google.R;
import com.utils.SoundHelper;

class PreloadSoundRunnable implements Runnable {
    final SingleBookActivity activity;

    PreloadSoundRunnable(SingleBookActivity singleBookActivity) {
        this.activity = singleBookActivity;
    }

    @Override
    public void run() {
        SoundHelper.getInstance(this.activity.getApplication()).loadSound(this.activity.getApplication(), R.raw.button_tap);
        SoundHelper.getInstance(this.activity.getApplication()).loadSound(this.activity.getApplication(), R.raw.text_display);
        SoundHelper.getInstance(this.activity.getApplication()).loadSound(this.activity.getApplication(), R.raw.button_display);
    }
}

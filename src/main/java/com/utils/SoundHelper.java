/*
 * Plays background music through one MediaPlayer and short effects through a shared SoundPool,
 * behind a lazily created single instance. playBackgroundMusic replaces any earlier player with
 * one built from a URL, asset or file path, then either starts it or leaves it flagged paused.
 * Stop, pause and resume act on that player and keep backgroundPaused in step, so resume only
 * starts music that is flagged paused. Effects must go through loadSound before playSound can find
 * their pool id.
 */
package com.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.common.Constant;

import java.util.regex.Pattern;

/**
 * 声音助手
 */
public class SoundHelper {

    // 左右音量是相等，取值在[0~1]
    private float leftVolume;
    private float rightVolume;

    private MediaPlayer backgroundPlayer; // 背景媒体播放器
    private boolean backgroundPaused;
    private String backgroundPath;

    private static SoundHelper instance = null;
    private Context context;

    /**
     * At most 10 streams at once on the music stream; the last argument is the sample-rate
     * quality.
     */
    public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
    /**
     * Maps the caller's resource id to the id SoundPool returned for it; loadSound fills it and
     * playSound reads it.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    private SoundHelper(Context context) {
        this.context = context;
        resetState();
    }

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static SoundHelper getInstance(Context context) {
        if (instance == null)
            instance = new SoundHelper(context);
        return instance;
    }

    // 部分初始化数据
    private void resetState() {
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
        this.backgroundPlayer = null;
        this.backgroundPaused = false;
        this.backgroundPath = null;
    }

    public void playBackgroundMusic(String path, boolean isLoop, boolean pauseState) {
        if (!TextUtils.isEmpty(path)) {
            if (this.backgroundPlayer == null) {
                this.backgroundPlayer = createPlayer(path);
                this.backgroundPath = path;
            } else {
                if (this.backgroundPlayer != null) {
                    this.backgroundPlayer.release();
                }
                this.backgroundPlayer = createPlayer(path);
                this.backgroundPath = path;
            }
            // createPlayer returns null when the source cannot be opened or prepared; nothing
            // plays then.
            if (this.backgroundPlayer == null) {
                Log.e("Bg_Music", "playBackgroundMusic: background media player is null");
                return;
            }

            // createPlayer already prepared the player, so it is stopped and prepared again here
            // before seeking to the start.
            this.backgroundPlayer.stop();
            this.backgroundPlayer.setLooping(isLoop);
            try {
                this.backgroundPlayer.prepare();
                this.backgroundPlayer.seekTo(0);
                // With pauseState true the track waits at position 0, flagged paused, until
                // resumeBackgroundMusic starts it.
                if (!pauseState) {
                    this.backgroundPlayer.start();
                }
                this.backgroundPaused = pauseState;
            } catch (Exception e) {
                Log.e("Bg_Music", "playBackgroundMusic: error state");
            }
        }
    }

    public void stopBackgroundMusic() {
        if (this.backgroundPlayer != null) {
            // A stopped player needs prepare before start, so the paused flag is cleared to keep
            // resume from starting it.
            this.backgroundPlayer.stop();
            this.backgroundPaused = false;
        }
    }

    public void pauseBackgroundMusic() {
        // Only a playing player is paused, so a second call, or one while stopped, leaves the flag
        // unchanged.
        if (this.backgroundPlayer != null && this.backgroundPlayer.isPlaying()) {
            this.backgroundPlayer.pause();
            this.backgroundPaused = true;
        }
    }

    /**
     * Starts again the background music that pauseBackgroundMusic paused; does nothing when
     * nothing was paused.
     */
    public void resumeBackgroundMusic() {
        if (this.backgroundPlayer != null && this.backgroundPaused) {
            this.backgroundPlayer.start();
            this.backgroundPaused = false;
        }
    }

    public void release() {
    }

    private MediaPlayer createPlayer(String path) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            // Any path starting with "http", https included, counts as a URL: "https-stream"
            // matches, "bg/loop.mp3" does not.
            String regex = "http([\\d\\D])*";
            Pattern urlPattern = Pattern.compile(regex);
            if (urlPattern.matcher(path).matches()) {
                Uri myUri = Uri.parse(path);
                player.setDataSource(context, myUri);
            } else {
                // Outside the PLATFORM package type a non-URL path names an asset; for PLATFORM it
                // is handed over as a plain path.
                if (Constant.packageType != Constant.PackageType.PLATFORM) {
                    AssetFileDescriptor fileDescriptor = context.getAssets().openFd(path);
                    player.setDataSource(fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(),fileDescriptor.getLength());
                }else{
                    player.setDataSource(path);
                }
            }
            player.prepare();
            player.setVolume(this.leftVolume, this.rightVolume);

        } catch (Exception e) {
            // Any failure, such as a missing asset, yields null instead of a half-set-up player.
            player = null;
            Log.e("Bg_Music",  "error: " + e.getMessage(), e);
        }

        return player;
    }

    /**
     * 加载音效
     * @param context
     * @param id
     */
    public void loadSound(Context context, int id){
        // The pool id is stored under the caller's id, replacing any earlier one.
        soundIds.put(id,soundPool.load(context,id,1));
        try {
            // SoundPool loads in the background; this blocks the calling thread for one second but
            // does not confirm the load finished.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void playSound(int id,Context context){
        // Full volume on both channels, priority 1, no loop, normal rate; an id never loaded maps
        // to pool id 0.
        soundPool.play(soundIds.get(id),1,1,1,0,1);
    }
}

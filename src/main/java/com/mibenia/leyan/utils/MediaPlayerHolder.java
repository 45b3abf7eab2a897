/*
 * Each play() builds a fresh MediaPlayer for the remembered URL and prepares it asynchronously;
 * the player's callbacks then drive the state reports, and a main-looper Handler runs
 * positionUpdate while playing. Besides play(), only release() frees a player, so the owner calls
 * it when done.
 */
package com.mibenia.leyan.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.mibenia.leyan.ui.interfaces.PlaybackInfoListener;
import com.mibenia.leyan.utils.log.SLog;

/**
 * Plays one audio URL and reports to a PlaybackInfoListener: the duration once prepared, the
 * position every half second while playing, buffering, completion, and the state (0 playing, 1
 * paused, 2 not loaded).
 */
public class MediaPlayerHolder {
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int RESET = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlaybackInfoListener listener;
    private String url;

    /**
     * Reposts itself every 500 ms while the player is playing and stops by not reposting once it
     * isn't; start posts it, and pause, completion and release remove it.
     */
    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPositionChanged(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public MediaPlayerHolder(Context context) {
    }

    public void setmPlaybackInfoListener(PlaybackInfoListener listener) {
        this.listener = listener;
    }

    /** Remembers the URL; play() loads and starts it. */
    public void loadMedia(String url) {
        this.url = url;
        state(RESET);
    }

    /** Loads the URL from the start and plays it once prepared. */
    public void play() {
        if (url == null) {
            return;
        }
        // Frees any earlier player and its pending position updates, so play() always starts from
        // the beginning.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onDurationChanged(mp.getDuration());
            }
            // Duration is reported before playback starts, once the player is prepared and
            // getDuration has a value.
            start();
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onPositionBufferingUpdate(mp, percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(positionUpdate);
            if (listener != null) {
                listener.onPlaybackCompleted();
            }
            state(RESET);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            SLog.e("MediaPlayerHolder", "cannot play " + url + ": " + what + "/" + extra);
            state(RESET);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            SLog.e("MediaPlayerHolder", "cannot load " + url + ": " + e);
            state(RESET);
        }
    }

    /** Resumes after pause(). */
    public void start() {
        // The isPlaying check keeps a second start from posting positionUpdate twice.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            state(PLAYING);
            // post queues positionUpdate without delay, so the first position report comes before
            // the 500 ms interval.
            handler.post(positionUpdate);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(positionUpdate);
            state(PAUSED);
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void release() {
        handler.removeCallbacks(positionUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field null, start, pause and seekTo do nothing until play() runs again.
            mediaPlayer = null;
        }
    }

    private void state(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}

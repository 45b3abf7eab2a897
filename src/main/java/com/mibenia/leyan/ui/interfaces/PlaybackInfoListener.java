/*
 * Callback interface for audio playback progress; the buffering callback also hands over the
 * MediaPlayer itself with the buffered percentage.
 */
package com.mibenia.leyan.ui.interfaces;

import android.media.MediaPlayer;

/**
 * What MediaPlayerHolder reports: positions and duration in milliseconds, state 0 playing, 1
 * paused, 2 not loaded.
 */
public interface PlaybackInfoListener {
    void onPositionChanged(int position);

    void onDurationChanged(int duration);

    void onStateChanged(int state);

    void onPlaybackCompleted();

    void onPositionBufferingUpdate(MediaPlayer mediaPlayer, int percent);
}

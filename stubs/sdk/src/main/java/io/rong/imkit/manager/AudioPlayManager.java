// Stand-in for the IM kit's voice player (no registry serves it).
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import io.rong.common.RLog;

/** Plays one audio at a time with MediaPlayer. */
public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playing;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startPlay(Context context, Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        playing = uri;
        listener = playListener;
        try {
            player = new MediaPlayer();
            player.setDataSource(context, uri);
            player.setOnCompletionListener(mp -> finish(true));
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        } catch (Exception e) {
            RLog.e("AudioPlayManager", "cannot play " + uri, e);
            finish(false);
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            finish(false);
        }
    }

    public synchronized Uri getPlayingUri() {
        return playing;
    }

    private synchronized void finish(boolean completed) {
        MediaPlayer p = player;
        Uri uri = playing;
        IAudioPlayListener l = listener;
        player = null;
        playing = null;
        listener = null;
        if (p != null) {
            try {
                p.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            p.release();
        }
        if (l != null) {
            if (completed) {
                l.onComplete(uri);
            } else {
                l.onStop(uri);
            }
        }
    }
}

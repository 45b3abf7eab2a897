/*
 * Adapts an IjkMediaPlayer to a Jzvd. Each prepare builds a fresh HandlerThread and player, and
 * calls that change the player are posted to that thread. Player callbacks are re-posted through
 * handler onto the thread that called prepare. The first available texture starts prepare, and
 * release hands the old player and thread their own queued cleanup, which runs after any work
 * already pending.
 */
package com.mibenia.leyan.control;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player's media backend over ijkplayer: the player lives on its own thread, its events are
 * handed to the Jzvd on the main thread.
 */
public class JZMediaIjk extends JZMediaInterface implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    /**
     * Created on the media thread inside prepare and nulled by release; the null checks in posted
     * tasks skip commands that arrive after release.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Frees any earlier player and quits its thread before new ones replace mMediaHandler and
        // mMediaHandlerThread; otherwise the old thread would never be quit.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // Bound to the looper of the thread calling prepare, so that thread needs one; every jzvd
        // callback goes through it.
        handler = new Handler();
        mMediaHandler.post(() -> {
            ijkMediaPlayer = new IjkMediaPlayer();
            // A value of 0 turns off MediaCodec hardware decoding, so ijkplayer decodes in
            // software.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            // With start-on-prepared off, playback waits for start() after jzvd.onPrepared and
            // does not begin on its own.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnCompletionListener(this);
            ijkMediaPlayer.setOnBufferingUpdateListener(this);
            ijkMediaPlayer.setOnSeekCompleteListener(this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(this);
            ijkMediaPlayer.setOnErrorListener(this);
            ijkMediaPlayer.setOnInfoListener(this);
            ijkMediaPlayer.setLooping(jzvd.jzDataSource.looping);
            try {
                ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString(), jzvd.jzDataSource.headerMap);
                ijkMediaPlayer.setScreenOnWhilePlaying(true);
                ijkMediaPlayer.prepareAsync();
                // On the first run this branch is also taken, because onSurfaceTextureAvailable
                // sets SAVED_SURFACE just before calling prepare.
                if (SAVED_SURFACE != null) {
                    ijkMediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                }
            } catch (IOException e) {
                // An unopenable source reaches jzvd as MEDIA_ERROR_UNKNOWN with extra 0, on
                // handler's thread.
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            }
        });
    }

    @Override
    public void start() {
        // Posted, so it runs after a pending prepare task; if the player has been released by
        // then, nothing happens.
        mMediaHandler.post(() -> {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.start();
            }
        });
    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.pause();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Returns false before a player exists and after release.
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.seekTo(time);
            }
        });
    }

    @Override
    public void release() {
        // Does nothing until a player exists, so the release at the start of the first prepare is
        // a no-op.
        if (mMediaHandler != null && mMediaHandlerThread != null && ijkMediaPlayer != null) {
            // Locals capture the current thread and player, because the next prepare replaces the
            // fields before the posted task runs.
            HandlerThread thread = mMediaHandlerThread;
            IjkMediaPlayer player = ijkMediaPlayer;
            // Queued behind any start, pause, seek or volume task already posted, so those run
            // first; quit then ends the thread once this task finishes.
            mMediaHandler.post(() -> {
                player.setSurface(null);
                player.release();
                thread.quit();
            });
            // Cleared at once so later calls see no player while the freeing is still pending.
            ijkMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before a player exists; getDuration below does the same.
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaHandler.post(() -> {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.setVolume(leftVolume, rightVolume);
            }
        });
    }

    @Override
    public void setSpeed(float speed) {
        // Called directly rather than posted, unlike start or seekTo, so it takes effect only on a
        // player that already exists.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Runs on handler's thread, so the Jzvd decides when to call start.
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.post(() -> jzvd.onAutoCompletion());
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        handler.post(() -> jzvd.onVideoSizeChanged(width, height));
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onError(what, extra));
        // Returning true marks the error as handled, which under the MediaPlayer-style contract
        // keeps onCompletion from following.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture becomes the shared SAVED_SURFACE and starts preparation. Later
        // textures are swapped for the saved one, so frames keep going to the surface the player
        // already holds.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the view not to release the texture, so SAVED_SURFACE stays usable
        // when a new view takes it over.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

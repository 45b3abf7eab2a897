// Stand-in for ijkplayer's IjkMediaPlayer: its native decoder cannot load on this host, so it plays
// nothing; it reports prepared after prepareAsync, and rendering started then completion after
// start, on the looper it was made on, so a player's state machine moves on.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final String TAG = "IjkMediaPlayer";

    private final Handler handler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnInfoListener onInfoListener;

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        dataSource = path;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Ignored, unlike ijkplayer, which loops; here completion still follows every start.
     */
    public void setLooping(boolean looping) {
    }

    public void setSpeed(float speed) {
    }

    public void setSurface(Surface surface) {
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepare " + dataSource + " (nothing is decoded on this host)");
        handler.post(() -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        handler.post(() -> {
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        // Only records the target, which getCurrentPosition returns unchanged; ijkplayer seeks,
        // and its position then advances with playback.
        position = msec;
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        // Always 0, unlike ijkplayer, which gives the prepared media's length in milliseconds.
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Nothing is buffered here. */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /** No video, so its size never changes. */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    /** Nothing is decoded, so nothing fails. */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}

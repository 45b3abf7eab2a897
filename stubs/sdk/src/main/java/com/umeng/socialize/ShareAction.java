// Stand-in for Umeng share: no share platform exists on this host, so share() writes the share to
// the log and reports it to the listener as started and done (both at once, on the caller's thread).
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    static final String TAG = "UmengShare";

    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener listener;

    /**
     * The activity is ignored here, whereas Umeng uses it to open the chosen platform's app.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Log.i(TAG, "share to " + platform + ": text=" + text + " media=" + media);
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}

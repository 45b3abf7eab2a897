/*
 * A JzvdStd player that adds only rotation handling. onInfo lets the parent handle every event
 * first, then applies rotation events to textureView.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class JZHorplayer extends JzvdStd {
    public JZHorplayer(Context context) {
        super(context);
    }

    public JZHorplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        // 10001: video rotation changed, extra carries the angle
        if(what==10001){
            // setRotation takes degrees, so an extra of 90 turns the picture a quarter turn.
            textureView.setRotation(extra);
        }
    }
}

/*
 * Uses Rong's sight plugin with this app's icon and a fixed title, and stores the context passed
 * to obtainDrawable in the inherited field.
 */
package com.mibenia.leyan.im;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibenia.leyan.R;

import io.rong.sight.SightPlugin;

public class CustomerSightPlugin  extends SightPlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rc_ic_sight_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍视频";
    }
}

/*
 * Opens a video player screen through watchVideo, which puts the live and video ids into the
 * intent. onCreate only sets the layout.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.leyan.R;

public class TencentSuperPlayerActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencentsuperplayer);


    }

    public static void watchVideo(Context context, String liveId, String videoId) {
        Intent intent = new Intent(context, TencentSuperPlayerActivity.class);
        // The key is spelled "LiVE_ID" with this mixed case, so any reader must use exactly the
        // same spelling.
        intent.putExtra("LiVE_ID", liveId);
        intent.putExtra("VIDEO_ID", videoId);
        context.startActivity(intent);
    }

}

/*
 * Opens a live-room screen. watchLive starts it with the room id and the current IM user id as
 * extras, while onCreate only sets the layout and reads neither extra.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.leyan.R;
import com.mibenia.leyan.im.IMManager;

/** trtc 直播页 */
public class TRTCLiveActivity extends AppCompatActivity {


  public static void watchLive(Context context, String roomId) {
    Intent intent = new Intent(context, TRTCLiveActivity.class);
    intent.putExtra("ROOM_ID", roomId);
    // USER_ID comes from IMManager at launch time rather than from the caller.
    intent.putExtra("USER_ID", IMManager.getInstance().getCurrentId());
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trt_clive);
  }
}

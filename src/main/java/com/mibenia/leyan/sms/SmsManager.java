/*
 * Opens the device's messaging app with the given numbers and an invitation text that embeds the
 * current user's QR code content. If no activity can handle the SMS intent, the invitation text
 * goes to the clipboard and a toast is shown instead.
 */
package com.mibenia.leyan.sms;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mibenia.leyan.R;
import com.mibenia.leyan.qrcode.QRCodeManager;
import com.mibenia.leyan.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.List;

public class SmsManager {

    public static void sendInviteSMS(Context context,List<String> list) {
        // smsInfo is declared outside the try so the catch can reach it. Only startActivity throws
        // the caught exception, so smsInfo already holds the invite text when it is copied.
        String smsInfo = "";
        try {
            StringBuilder builder = new StringBuilder();
            // Each number gets a trailing separator, so ["123","456"] becomes "123;456;". An empty
            // list gives an empty recipient string.
            for (String item : list) {
                builder.append(item);
                builder.append(";");
            }
            String content = new QRCodeManager(context).generateUserQRCodeContent(RongIM.getInstance().getCurrentUserId());
            smsInfo = context.getString(R.string.invite_sms_info,content);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The recipients are URI-encoded for the smsto: data but passed raw in the "address"
            // extra.
            Uri uri = Uri.parse("smsto:" + Uri.encode(builder.toString()));
            intent.setData(uri);
            intent.putExtra("address", builder.toString());
            intent.putExtra("sms_body", smsInfo);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Clipboard errors are swallowed so the toast at the end still appears.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("sms", smsInfo);
                cm.setPrimaryClip(clip);
            } catch (Exception ex) {

            }
            ToastUtils.showToast(R.string.app_tip_noapp, Toast.LENGTH_LONG);
        }
    }

}

/*
 * Parses a scanned or linked string, picks the detail screen its type names, starts that screen,
 * and reports the outcome once through a LiveData that already holds the value when it is
 * returned. Because setValue is used, handleUri must run on the main thread.
 */
package com.mibenia.leyan.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;

/**
 * Opens what a scanned code or a link names. Handled: QRCodeManager's content
 * ({@code <server>web/qrcode?type=USER|SUBSCRIPTION&id=<id>}) and app links with the same query
 * ({@code leyan://<any host>?type=USER|SUBSCRIPTION&id=<id>}). A user opens UserDetailActivity, a
 * subscription account SubscriptionDetailActivity; success carries the id, an error the message.
 */
public class SealQrCodeUISelector {
    private final Context context;

    public SealQrCodeUISelector(Context context) {
        // The context is kept as given; whether it is an Activity decides the flag added before
        // startActivity.
        this.context = context;
    }

    public LiveData<Resource<String>> handleUri(String uri) {
        MutableLiveData<Resource<String>> result = new MutableLiveData<>();
        // A null uri is parsed as an empty string, which has no scheme and so always falls to the
        // error result.
        Uri link = Uri.parse(uri == null ? "" : uri);
        String path = link.getPath();
        // && binds tighter than ||, so a leyan link is accepted on its scheme alone, while an http
        // or https one is accepted only if its path ends in /web/qrcode. A path such as
        // /api/web/qrcode passes; /web/qrcode/x does not.
        boolean ours = "leyan".equals(link.getScheme()) || link.isHierarchical()
                && ("http".equals(link.getScheme()) || "https".equals(link.getScheme()))
                && path != null && path.endsWith("/web/qrcode");
        String type = ours ? link.getQueryParameter("type") : null;
        String id = ours ? link.getQueryParameter("id") : null;
        Intent intent = null;
        // An empty or absent id, or a type other than the two constants, leaves intent null and so
        // produces the qrcode_unknown error with code -1.
        if (!TextUtils.isEmpty(id)) {
            if (QRCodeManager.TYPE_USER.equals(type)) {
                intent = new Intent(context, UserDetailActivity.class).putExtra("target_id", id);
            } else if (QRCodeManager.TYPE_SUBSCRIPTION.equals(type)) {
                intent = new Intent(context, SubscriptionDetailActivity.class).putExtra("ID", id);
            }
        }
        if (intent == null) {
            String message = context.getString(R.string.qrcode_unknown);
            result.setValue(Resource.error(-1, message, message));
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs a new task; without this
                // flag Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result.setValue(Resource.success(id));
        }
        return result;
    }
}

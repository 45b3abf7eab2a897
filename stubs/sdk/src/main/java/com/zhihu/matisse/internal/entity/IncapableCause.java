// Replacement for Matisse (no registry serves it): why a picked item was refused.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class IncapableCause {

    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /** Tells the user (a toast, also for DIALOG) and the log why an item was dropped. */
    public static void handleCause(Context context, IncapableCause cause) {
        Log.i("Matisse", "item refused: " + cause.message);
        if (cause.form != NONE && context != null) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}

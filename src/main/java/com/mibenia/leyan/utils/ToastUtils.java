/*
 * Shows a toast from any thread: the text becomes a toast on the application context, shown at
 * once on the main thread or posted to it from any other thread.
 */
package com.mibenia.leyan.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mibenia.leyan.ChangXiangApp;

/**
 * Toasts on the main thread from any thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        // A null text shows nothing and posts nothing.
        if (text == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(ChangXiangApp.getApplication(), text, duration).show();
        // Toasts need the main looper, so calls from other threads are handed to the main-thread
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(int resId, int duration) {
        showToast(ChangXiangApp.getApplication().getString(resId), duration);
    }
}

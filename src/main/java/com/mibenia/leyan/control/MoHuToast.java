/*
 * Forwards the text unchanged to ToastUtils.showToast.
 */
package com.mibenia.leyan.control;

import com.mibenia.leyan.utils.ToastUtils;

/** Short toast from anywhere. */
public class MoHuToast {
    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }
}

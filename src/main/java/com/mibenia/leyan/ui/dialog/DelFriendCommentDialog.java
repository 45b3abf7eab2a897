/*
 * Shows a standard AlertDialog that asks to confirm a delete. The negative button only closes it;
 * the positive one calls DelClickListener.onClearClick. The listener is a plain field, so it must
 * be set before showing, and a fragment the system recreates starts without one.
 */
package com.mibenia.leyan.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks before deleting; the listener runs on confirm. */
public class DelFriendCommentDialog extends DialogFragment {
    private DelClickListener mOnDelClick;

    public void setmOnDelClick(DelClickListener onDelClick) {
        mOnDelClick = onDelClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    if (mOnDelClick != null) {
                        mOnDelClick.onClearClick();
                    }
                })
                .create();
    }

    public interface DelClickListener {
        void onClearClick();
    }
}

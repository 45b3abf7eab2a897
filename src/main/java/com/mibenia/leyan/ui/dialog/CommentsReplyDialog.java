/*
 * Shows an input box at the bottom of the screen and passes the trimmed text to a
 * ResultDialogListener when the user sends. The draft lives in the static inputContent:
 * onCreateView loads it into the field, and onDismiss writes the field back. So the text carries
 * over to later instances until a caller resets it. Other dialogs in this package call toBottom to
 * pin a window full width at the bottom. It must run in onStart, after the dialog's window exists.
 */
package com.mibenia.leyan.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mibenia.leyan.R;
import com.mibenia.leyan.utils.ToastUtils;

/**
 * Input at the bottom of the screen for a comment or a reply. Unsent text stays in inputContent
 * for the next opening; the screen clears it once a send succeeds.
 */
public class CommentsReplyDialog extends DialogFragment {
    /**
     * Static, so every instance shares one draft; each dismiss overwrites it, including the
     * dismiss after a send.
     */
    public static String inputContent = "";
    private String title = "";
    private ResultDialogListener listener;
    private EditText etContent;

    public interface ResultDialogListener {
        void onSendClicked(String content);
    }

    /**
     * Returns this so the title can be chained before showing; it is read only when the view is
     * built.
     */
    public CommentsReplyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setResultDialogListener(ResultDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comments_reply, container, false);
        ((TextView) view.findViewById(R.id.tvReplyTitle)).setText(title);
        etContent = view.findViewById(R.id.etReplyContent);
        etContent.setText(inputContent);
        // Blank or whitespace-only text shows a toast and keeps the dialog open. Otherwise the
        // listener gets the trimmed text, and dismiss then runs onDismiss, which stores the
        // untrimmed field text as the draft.
        view.findViewById(R.id.tvReplySend).setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入留言内容");
                return;
            }
            if (listener != null) {
                listener.onSendClicked(content);
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        toBottom(getDialog());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // etContent is null if the dialog is dismissed before onCreateView runs; the previous
        // draft is then kept.
        if (etContent != null) {
            inputContent = etContent.getText().toString();
        }
        super.onDismiss(dialog);
    }

    /** Shows a dialog's window full width at the bottom of the screen. */
    static void toBottom(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

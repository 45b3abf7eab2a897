/*
 * Shows a bottom sheet with Reply, Delete and Cancel and passes the chosen word to the listener.
 * The Builder is an inner class, so it is created from an existing dialog (dialog.new Builder()),
 * and its setters write that dialog's fields. Reply and Delete dismiss before reporting "Reply" or
 * "Delete".
 */
package com.mibenia.leyan.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mibenia.leyan.R;

/** Bottom sheet on a comment: "Reply" (when shown) or "Delete". */
public class SubReplyDeleteBottomDialog extends DialogFragment {
    /**
     * False by default, so the Reply row is hidden unless setReplyIsShow(true) is called.
     */
    private boolean replyIsShow;
    private OnSelectHandlerListener listener;

    public interface OnSelectHandlerListener {
        void onSelectType(String type);
    }

    public class Builder {
        public Builder setReplyIsShow(boolean show) {
            replyIsShow = show;
            return this;
        }

        public Builder setOnSelectHandlerListener(OnSelectHandlerListener selectListener) {
            listener = selectListener;
            return this;
        }

        public SubReplyDeleteBottomDialog build() {
            // Returns the outer instance the Builder was made from; no new dialog is created.
            return SubReplyDeleteBottomDialog.this;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sub_reply_delete, container, false);
        View tvReply = view.findViewById(R.id.tvReply);
        tvReply.setVisibility(replyIsShow ? View.VISIBLE : View.GONE);
        tvReply.setOnClickListener(v -> select("Reply"));
        view.findViewById(R.id.tvDelete).setOnClickListener(v -> select("Delete"));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reuses the bottom, full-width sizing from CommentsReplyDialog.
        CommentsReplyDialog.toBottom(getDialog());
    }

    /**
     * dismiss runs before the callback, so whatever the listener opens appears after this sheet
     * has begun closing.
     */
    private void select(String type) {
        dismiss();
        if (listener != null) {
            listener.onSelectType(type);
        }
    }
}

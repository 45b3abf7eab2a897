/*
 * Builds a two-button message dialog from a Builder that holds every option. build() asks
 * getCurrentDialog for an instance and hands it the builder, and onCreateDialog reads the builder
 * to fill the layout. A subclass changes only the body: it overrides onCreateContentView and pairs
 * with a Builder subclass whose getCurrentDialog returns the subclass type. Both buttons dismiss
 * first and then call the listener with the expand params bundle, which getExpandParams creates on
 * first use, so the bundle is never null.
 */
package com.mibenia.leyan.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.mibenia.leyan.R;

/**
 * A message with two buttons: the left one (default "取消") reports onNegativeClick, the right one
 * (default "确定") onPositiveClick; with setIsOnlyConfirm only the right one shows.
 */
public class CommonDialog extends DialogFragment {

    public interface OnDialogButtonClickListener {
        void onPositiveClick(View v, Bundle bundle);

        void onNegativeClick(View v, Bundle bundle);
    }

    /**
     * Set only by Builder.build; every option read in onCreateDialog and getExpandParams comes
     * from it.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return dialog;
        }
        // Inflated without a parent because the Dialog takes it over through setContentView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_cancel, null);
        TextView message = view.findViewById(R.id.cancel_question_tv);
        message.setText(builder.contentMessage);
        message.setGravity(builder.textGravity);
        // Zero or a negative value keeps the layout's size; a positive value is in sp, so 16 gives
        // 16sp.
        if (builder.contentTextSize > 0) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        }
        // The subclass view takes the message's exact slot. The message's index is read before it
        // is removed, so the order of the siblings stays the same.
        View content = onCreateContentView();
        if (content != null) {
            ViewGroup parent = (ViewGroup) message.getParent();
            int index = parent.indexOfChild(message);
            parent.removeView(message);
            parent.addView(content, index);
        }
        TextView left = view.findViewById(R.id.order_cancel_tv);
        TextView right = view.findViewById(R.id.point_error_tv);
        // When neither a String nor a resource id is set, the left button falls back to
        // R.string.cancel and the right one to R.string.confirm.
        style(left, builder.leftText, builder.leftTextId, R.string.cancel, builder.leftColor, builder.leftSize);
        style(right, builder.rightText, builder.rightTextId, R.string.confirm, builder.rightColor, builder.rightSize);
        // Hides the left button's container and the divider, so the right button stands alone.
        if (builder.onlyConfirm) {
            view.findViewById(R.id.order_cancel_ly).setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // The listeners go on the containers rather than the text views, so the whole button area
        // responds. dismiss runs before the callback, so anything the listener shows appears after
        // this dialog has begun closing.
        view.findViewById(R.id.order_cancel_ly).setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onNegativeClick(v, getExpandParams());
            }
        });
        view.findViewById(R.id.point_error_ly).setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onPositiveClick(v, getExpandParams());
            }
        });
        // When the builder's flag is false, back presses and outside touches do nothing, and the
        // two buttons are the only way to close the dialog.
        setCancelable(builder.cancelable);
        dialog.setContentView(view);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * The text is chosen in this order: a non-null String, then a non-zero string resource id,
     * then defaultId. For example, leftText null and leftTextId 0 give getString(R.string.cancel).
     * A color of 0, or a size of 0 or below, leaves the layout's value.
     */
    private void style(TextView button, String text, int textId, int defaultId, int color, int size) {
        button.setText(text != null ? text : getString(textId != 0 ? textId : defaultId));
        if (color != 0) {
            button.setTextColor(color);
        }
        if (size > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** A subclass's own content in place of the message, or null for the message. */
    protected View onCreateContentView() {
        return null;
    }

    /** The builder's expand params (an empty bundle if none), also handed to the button callbacks. */
    protected Bundle getExpandParams() {
        // Created on first use and stored back on the builder, so the button callbacks receive the
        // same object that subclasses read here.
        if (builder.expandParams == null) {
            builder.expandParams = new Bundle();
        }
        return builder.expandParams;
    }

    /**
     * Every setter returns this for chaining; ints left unset stay 0, which onCreateDialog treats
     * as "keep the layout default".
     */
    public static class Builder {
        private String contentMessage;
        private int textGravity = android.view.Gravity.CENTER;
        private int contentTextSize;
        private int leftSize;
        private int rightSize;
        private int leftColor;
        private int rightColor;
        private int leftTextId;
        private int rightTextId;
        private String leftText;
        private String rightText;
        private boolean onlyConfirm;
        /**
         * True by default, so back presses and outside touches close the dialog unless
         * isCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * Caller data passed unchanged to both button callbacks and read by subclasses such as
         * ForwardDialog.
         */
        private Bundle expandParams;
        private OnDialogButtonClickListener listener;

        public Builder setContentMessage(String contentMessage) {
            this.contentMessage = contentMessage;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder setButtonLeftSize(int sp) {
            this.leftSize = sp;
            return this;
        }

        public Builder setButtonRightSize(int sp) {
            this.rightSize = sp;
            return this;
        }

        public Builder setButtonLeftColor(int color) {
            this.leftColor = color;
            return this;
        }

        public Builder setButtonRightColor(int color) {
            this.rightColor = color;
            return this;
        }

        /** Texts of the left (negative) and the right (positive) button. */
        public Builder setButtonText(@StringRes int leftText, @StringRes int rightText) {
            this.leftTextId = leftText;
            this.rightTextId = rightText;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setIsOnlyConfirm(boolean onlyConfirm) {
            this.onlyConfirm = onlyConfirm;
            return this;
        }

        public Builder isCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setExpandParams(Bundle expandParams) {
            this.expandParams = expandParams;
            return this;
        }

        public Builder setDialogButtonClickListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The dialog instance build() fills; subclasses of CommonDialog return their own. */
        protected CommonDialog getCurrentDialog() {
            return new CommonDialog();
        }

        /**
         * The builder object itself is stored, so setter calls made after build() but before the
         * dialog is created still change what is shown.
         */
        public CommonDialog build() {
            CommonDialog dialog = getCurrentDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}

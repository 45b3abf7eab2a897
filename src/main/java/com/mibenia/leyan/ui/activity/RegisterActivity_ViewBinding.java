/*
 * Connects RegisterActivity's fields and click handling to the views under a root view. The
 * constructor looks up each required view, assigns it to the activity's field and sends taps on
 * the confirm and close views to onViewClicked through debouncing listeners. unbind reverses this
 * by nulling the fields and detaching both listeners.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    /**
     * Kept only so that unbind can remove the click listeners added here.
     */
    private View confirmTextView;
    private View imgCloseView;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error raised when a required view is missing.
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.editPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
        target.invCodeEdt = Utils.findRequiredViewAsType(source, R.id.edit_inv_code, "field 'invCodeEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_text, "field 'confirmText' and method 'onViewClicked'");
        target.confirmText = Utils.castView(view, R.id.confirm_text, "field 'confirmText'", TextView.class);
        confirmTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editPhone = null;
        target.editPass = null;
        target.invCodeEdt = null;
        target.confirmText = null;

        // Detaching the listeners drops the reference to target that the anonymous listener
        // classes hold.
        confirmTextView.setOnClickListener(null);
        confirmTextView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
    }
}

/*
 * Connects a ValidationCodeActivity to the views of its layout. The constructor looks up each id
 * in source, stores the required views in the activity's fields and attaches debouncing click
 * listeners. All four listeners forward to target.onViewClicked(View), so that method has to tell
 * the clickable views apart by id. unbind reverses this by nulling the fields and detaching the
 * listeners, and it can run only once.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class ValidationCodeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind so the binding can clear the activity's fields; a null value afterwards
     * marks the binding as spent.
     */
    private ValidationCodeActivity target;

    /**
     * Each of these keeps a clicked view so unbind can remove its listener, including the two
     * views that have no field on the activity.
     */
    private View view7f0902a8;

    private View view7f0902b4;

    private View view7f090218;

    private View view7f090080;

    @UiThread
    public ValidationCodeActivity_ViewBinding(final ValidationCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.loginTv = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'loginTv'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        // linear_ensure is looked up once and serves both as a field and as a click source; the
        // view is kept so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.linear_ensure, "field 'linearEnsure' and method 'onViewClicked'");
        target.linearEnsure = Utils.castView(view, R.id.linear_ensure, "field 'linearEnsure'", LinearLayout.class);
        view7f0902a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.linear_resend, "field 'linearResend' and method 'onViewClicked'");
        target.linearResend = Utils.castView(view, R.id.linear_resend, "field 'linearResend'", LinearLayout.class);
        view7f0902b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditText.class);
        // img_close and back_btn_image are bound only to the click handler, so view7f090218 and
        // view7f090080 are the only references to them here.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        view7f090218 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn_image, "method 'onViewClicked'");
        view7f090080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ValidationCodeActivity target = this.target;
        // A second unbind throws instead of passing silently, because target is already null after
        // the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginTv = null;
        target.tvPhone = null;
        target.linearEnsure = null;
        target.tvTips = null;
        target.linearResend = null;
        target.editCheckCode = null;

        // Detaching the listeners stops the views from holding anonymous listeners that reference
        // the activity.
        view7f0902a8.setOnClickListener(null);
        view7f0902a8 = null;
        view7f0902b4.setOnClickListener(null);
        view7f0902b4 = null;
        view7f090218.setOnClickListener(null);
        view7f090218 = null;
        view7f090080.setOnClickListener(null);
        view7f090080 = null;
    }
}

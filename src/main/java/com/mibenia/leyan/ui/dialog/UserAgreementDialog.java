/*
 * Builds the agreement prompt on the same layout as CommonDialog and turns two phrases of the
 * agreement text into links that open WebActivity. Disagree dismisses and finishes the host
 * activity; agree dismisses and calls OnClickEnsure. Back presses and outside touches are
 * disabled, so the two buttons are the only way out.
 */
package com.mibenia.leyan.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.utils.UrlUtils;

/** First-run agreement: links to the user agreement and the privacy policy; disagreeing closes the app. */
public class UserAgreementDialog extends DialogFragment {

    public interface OnClickEnsure {
        void onClick();
    }

    private OnClickEnsure onClickEnsure;

    public void setOnClickEnsure(OnClickEnsure onClickEnsure) {
        this.onClickEnsure = onClickEnsure;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_cancel, null);
        view.findViewById(R.id.title_ly).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.agreement_title);
        String content = getString(R.string.agreement_content);
        SpannableString text = new SpannableString(content);
        // Each phrase must appear word for word in agreement_content; the link covers its first
        // occurrence.
        link(text, content, getString(R.string.agreement_user), UrlUtils.UrlType.REGISTER_WEB);
        link(text, content, getString(R.string.agreement_privacy), UrlUtils.UrlType.YIN_SI);
        TextView message = view.findViewById(R.id.cancel_question_tv);
        message.setText(text);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.order_cancel_tv)).setText(R.string.agreement_disagree);
        ((TextView) view.findViewById(R.id.point_error_tv)).setText(R.string.agreement_agree);
        // Disagreeing ends the host activity, and OnClickEnsure is not called.
        view.findViewById(R.id.order_cancel_ly).setOnClickListener(v -> {
            dismiss();
            requireActivity().finish();
        });
        view.findViewById(R.id.point_error_ly).setOnClickListener(v -> {
            dismiss();
            if (onClickEnsure != null) {
                onClickEnsure.onClick();
            }
        });
        // Set on the fragment rather than the Dialog because DialogFragment applies its own
        // cancelable flag to the dialog it shows.
        setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Finds where name starts in content and makes that range clickable in text; both hold the
     * same string, so the positions match. A click opens WebActivity with the generated URL under
     * "action_url" and a title under "title".
     */
    private void link(SpannableString text, String content, String name, UrlUtils.UrlType type) {
        int start = content.indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("action_url", UrlUtils.generateUrl(type));
                // The title drops the phrase's first and last characters, so a seven-character
                // phrase becomes its middle five.
                intent.putExtra("title", name.substring(1, name.length() - 1));
                startActivity(intent);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

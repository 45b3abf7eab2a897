/*
 * Shows two gender rows, highlights the one matching the checked value passed to getInstance, and
 * reports taps without closing itself. The checked value travels in the arguments, so a recreated
 * fragment still has it. The listener is a plain field and must be set by the caller. dismiss does
 * anything only while the fragment is attached.
 */
package com.mibenia.leyan.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mibenia.leyan.R;

/** Picks the gender; the chosen value goes to the listener and the caller dismisses the dialog. */
public class SexDialog extends DialogFragment {
    /**
     * These are the values sent to the listener and compared with the checked argument; any other
     * checked value leaves both rows unhighlighted.
     */
    public static final int MALE = 13380;
    public static final int FEMALE = 13381;
    private static final String CHECKED = "checked";
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(int value);
    }

    public static SexDialog getInstance(int checked) {
        SexDialog dialog = new SexDialog();
        Bundle args = new Bundle();
        args.putInt(CHECKED, checked);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sex, container, false);
        // requireArguments throws if the instance was not made by getInstance.
        int checked = requireArguments().getInt(CHECKED);
        bind(view.findViewById(R.id.tv_sex_male), MALE, checked);
        bind(view.findViewById(R.id.tv_sex_female), FEMALE, checked);
        return view;
    }

    private void bind(TextView row, int value, int checked) {
        row.setTextColor(ContextCompat.getColor(row.getContext(),
                value == checked ? R.color.gender_selected_text : R.color.gender_unselected_text));
        // The listener is called on every tap, and the dialog stays open.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(value);
            }
        });
    }

    /** The caller may dismiss an instance it never showed (it makes one per profile load). */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }
}

/*
 * Builds the fragment's dialog itself: a plain Dialog with its title removed, filled with the
 * subclass's view.
 */
package com.mibenia.leyan.control;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/** A dialog fragment whose untitled dialog shows the view of onCreateDialogView(). */
public abstract class AbstractCustomDialogFragment extends DialogFragment {

    /**
     * Called on every onCreateDialog, including after recreation. It must return a view with no
     * parent, or setContentView fails.
     */
    public abstract View onCreateDialogView();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateDialogView());
        return dialog;
    }
}

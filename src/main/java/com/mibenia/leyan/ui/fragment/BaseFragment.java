/*
 * Layout-based fragment base: subclasses give a layout id and set up their widgets in onInitView,
 * which receives the hosting activity's intent, while bindView and onInitViewModel are optional
 * hooks around that call.
 */
package com.mibenia.leyan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of the main tabs: inflates getLayoutResId(), then bindView, onInitView and onInitViewModel. */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    protected abstract int getLayoutResId();

    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        bindView(rootView);
        onInitView(savedInstanceState, requireActivity().getIntent());
        onInitViewModel();
        return rootView;
    }

    /** Hook for binding the inflated view (ButterKnife). */
    public void bindView(View view) {
    }

    /** Hook for the view models, after onInitView. */
    protected void onInitViewModel() {
    }

    /**
     * Searches the inflated layout; rootView is null until onCreateView has run, so call this no
     * earlier.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }
}

/*
 * Reuses the public-service screen for search: onLoad does nothing, and search passes the key to
 * the view model.
 */
package com.mibenia.leyan.ui.fragment;

public class PublicServiceSearchFragment extends PublicServiceFragment {

    @Override
    protected void onLoad() {

    }

    public void search(String key) {
        viewModel.searchPublicServices(key);
    }
}

/*
 * Shows the public service accounts in a plain ListView. Each search result from the view model
 * replaces both the services list and the adapter's names in the same order, so a tapped row's
 * position finds its account, whose id goes to SubscriptionDetailActivity as the "ID" extra.
 */
package com.mibenia.leyan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.model.SelectSub;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;
import com.mibenia.leyan.viewmodel.PublicServiceViewModel;

import java.util.ArrayList;
import java.util.List;

/** The public service accounts by name; a tap opens the account. */
public class PublicServiceFragment extends Fragment {
    protected PublicServiceViewModel viewModel;
    /**
     * Kept in step with the adapter rows by index; the adapter itself holds only the names.
     */
    private final List<SelectSub> services = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(getContext(), SubscriptionDetailActivity.class).putExtra("ID", services.get(position).getId())));
        viewModel = ViewModelProviders.of(this).get(PublicServiceViewModel.class);
        // Observed with the view's lifecycle owner, so the observer goes away when the view is
        // destroyed and is not added twice when the view is recreated.
        viewModel.getPublicServices().observe(getViewLifecycleOwner(), resource -> {
            // Loading and error results leave the current rows as they are.
            if (resource.status == Status.SUCCESS && resource.data != null) {
                services.clear();
                services.addAll(resource.data);
                adapter.clear();
                for (SelectSub sub : services) {
                    adapter.add(sub.getName());
                }
            }
        });
        // Runs after the observer is in place, so the first result is not missed; subclasses may
        // override onLoad to search differently.
        onLoad();
        return list;
    }

    /** Loads every account. */
    protected void onLoad() {
        viewModel.searchPublicServices("");
    }
}

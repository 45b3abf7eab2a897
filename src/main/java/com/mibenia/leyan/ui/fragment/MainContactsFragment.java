/*
 * Shows how many contacts there are. It takes the activity's MainContactsViewModle, observes its
 * friendship resource, writes the list size into a text view, then asks the view model to set up
 * its source.
 */
package com.mibenia.leyan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.viewmodel.MainContactsViewModle;

import java.util.List;

public class MainContactsFragment extends BaseFragment {
    private TextView tvNumber;

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        tvNumber = findView(R.id.tv_number);
        // Scoped to the activity, so fragments of the same activity get the same view model
        // instance.
        MainContactsViewModle contactsViewModle = ViewModelProviders.of(getActivity()).get(MainContactsViewModle.class);
        contactsViewModle.getSingleSourceLiveData().observe(this, new Observer<Resource<List<FriendShipInfo>>>() {
            @Override
            public void onChanged(Resource<List<FriendShipInfo>> resource) {
                // Only a successful result with non-null data changes the label; any other status
                // keeps the old text. For example, three entries show "3位联系人".
                if (resource.status == Status.SUCCESS) {
                    if (resource.data != null)
                        tvNumber.setText(String.format("%s位联系人", resource.data.size()));
                }
            }
        });
        // Called after the observer is registered.
        contactsViewModle.setSingleSourceLiveData();
    }

    @Override
    protected int getLayoutResId() {
        return 2131493161;
    }
}

package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.viewmodel.SearchFriendLauncherViewModel;

/**
 * Finds a user by account code or phone number and opens the user's card.
 */
public class SearchFriendActivity2 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_report);
        EditText editSearch = findViewById(R.id.edit_search);
        editSearch.setHint("乐言号/手机号");
        View llEmpty = findViewById(R.id.ll_empty);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

        SearchFriendLauncherViewModel viewModel = ViewModelProviders.of(this).get(SearchFriendLauncherViewModel.class);
        viewModel.getUserInfoLiveData().observe(this, resource -> {
            if (resource.status == Status.SUCCESS && resource.data != null) {
                llEmpty.setVisibility(View.GONE);
                startActivity(new Intent(this, UserDetailActivity.class).putExtra("target_id", resource.data.getId()));
            } else if (resource.status == Status.ERROR) {
                ((TextView) findViewById(R.id.tv_default)).setText("该用户不存在");
                llEmpty.setVisibility(View.VISIBLE);
            }
        });
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            String code = editSearch.getText().toString().trim();
            if (code.isEmpty()) {
                showToast("请输入乐言号或手机号");
            } else {
                viewModel.getUserInfo(code);
            }
            return true;
        });
    }
}

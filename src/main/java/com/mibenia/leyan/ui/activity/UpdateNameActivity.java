/*
 * Lets the user edit their nickname. The field is prefilled from the user info the view model
 * emits, and the save button sends the trimmed text through setNickName. The activity closes
 * itself once the view model reports that the change succeeded.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

/** Changes the user's nickname. */
public class UpdateNameActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        getTitleBar().setTitle("修改昵称");
        EditText editName = findViewById(R.id.edit_name);
        UserInfoViewModel userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, resource -> {
            // Filling only while the field is empty keeps a later emission from overwriting what
            // the user has typed. The cursor then goes to the end of the prefilled name.
            if (resource.status == Status.SUCCESS && resource.data != null && editName.length() == 0) {
                editName.setText(resource.data.getName());
                editName.setSelection(editName.length());
            }
        });
        // Loading and other states pass silently; only success closes the screen.
        userInfoViewModel.getSetNickNameResult().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                showToast(R.string.str_set_loc_success);
                finish();
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Trimming means input of only spaces counts as empty and gets the prompt instead of a
            // request.
            String name = editName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入昵称");
            } else {
                userInfoViewModel.setNickName(name);
            }
        });
    }
}

/*
 * Inflates the account menu and wires each of its two rows to start its screen with a bare intent
 * that carries no extras. The activity keeps no state and takes no results back.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mibenia.leyan.R;

/** Account and security: change the password (the SMS reset flow) or close the account. */
public class AccountAndSafeActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        getTitleBar().setTitle("账号与安全");
        // The password row opens phone-number entry rather than a password form.
        findViewById(R.id.relative_change_pwd).setOnClickListener(v ->
                startActivity(new Intent(this, InputerPhoneNumActivity.class)));
        findViewById(R.id.relative_close_account).setOnClickListener(v ->
                startActivity(new Intent(this, AccountCloseActivity.class)));
    }
}

/*
 * Lets the user edit a personal signature of up to 30 characters, pre-filled from the user profile
 * and saved through UserInfoViewModel. A text watcher keeps a remaining-character counter and the
 * send button's enabled state in step with the text. Tapping send saves only while that button is
 * enabled, and a successful save closes the screen with a toast.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

public class SetSignatureActivity extends BaseActivity {


    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.back_btn_image)
    ImageView backBtnImage;
    @BindView(R.id.linear_back)
    LinearLayout linearBack;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.linear_send)
    LinearLayout linearSend;
    @BindView(R.id.relative_top)
    RelativeLayout relativeTop;

    /**
     * Assigned in initModel, which initView calls last, so it is set before onCreate returns and
     * before any click listener can run.
     */
    private UserInfoViewModel userInfoViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        linearBack.setOnClickListener(v -> finish());
        // The enabled state of tvSend is the only length check: the watcher disables it above 30
        // characters, so a tap on linearSend then saves nothing.
        linearSend.setOnClickListener(v -> { if (tvSend.isEnabled()) userInfoViewModel.setSetSignature(editText.getEditableText().toString()); });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is 30 minus the length and can go negative: 25 characters shows 5,
                // and 32 characters shows -2 with send disabled.
                tvNum.setText((30-s.toString().length())+"");
                if(s.toString().length() > 30){
                    tvSend.setEnabled(false);
                }else{
                    tvSend.setEnabled(true);
                }
            }
        });
        initModel();
    }

    private void initModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getSetSignature().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> voidResource) {
                // Only SUCCESS closes the screen; any other status leaves it open with the text
                // intact.
                if(voidResource.status == Status.SUCCESS ){
                    finish();
                    Toast.makeText(SetSignatureActivity.this,"个性签名设置成功",Toast.LENGTH_SHORT).show();
                }
            }
        });
        userInfoViewModel.getUserInfo().observe(this, userInfoResource -> {
            // setText here runs the watcher added in initView, so it also recomputes the counter
            // and the send state. A missing or null signature leaves the field as typed.
            if(userInfoResource.status == Status.SUCCESS && userInfoResource.data != null && userInfoResource.data.getSignature() != null) {
                    editText.setText(userInfoResource.data.getSignature());
                    tvNum.setText((30-userInfoResource.data.getSignature().length())+"");
            }
        });
    }

}

/*
 * Decides where the app goes at launch. Systems at or below KitKat only get a dialog that closes
 * the screen. Newer ones run SafeCheckService with a new TaskQueue and route the user once its
 * listener reports completion. A relaunch that brings an existing task forward just finishes.
 * Otherwise the launch URI is kept and the user is sent to login or main depending on whether the
 * stored IM token is empty. When main is opened with a URI, the splash stays until the QR-code
 * selector's LiveData reports success.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lzy.safecheck.SafeCheckService;
import com.lzy.safecheck.TaskQueue;
import com.lzy.safecheck.listener.OnTaskListener;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.qrcode.SealQrCodeUISelector;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.dialog.CommonDialog;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.mibenia.leyan.utils.LogUtil;
import com.mibenia.leyan.utils.ToastUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Set in onComplete before init() runs; if it is non-null, goToMain hands it to goWithUri
     * instead of finishing at once.
     */
    private Uri intentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On these versions the check and navigation never run, so the confirm button is the only
        // way out.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            CommonDialog.Builder builder = new CommonDialog.Builder();
            builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveClick(View view, Bundle bundle) {
                    SplashActivity.this.finish();
                }

                @Override
                public void onNegativeClick(View view, Bundle bundle) {

                }
            });
            builder.setContentMessage("当前系统版本过低，请使用高版本系统使用该app！");
            builder.setIsOnlyConfirm(true);
            // Not cancelable, so back or outside taps cannot dismiss the dialog and leave an empty
            // splash showing.
            builder.isCancelable(false);
            CommonDialog commonDialog = builder.build();
            commonDialog.show(getSupportFragmentManager(), null);
        } else {
            SafeCheckService.startCheck(new TaskQueue(), new OnTaskListener() {
                @Override
                public void onStart() {
                    LogUtil.d("TAG", "安全检查开始");
                }

                @Override
                public void onComplete() {
                    ActivityMappingUtil.getInstance().trajectoryByDes("冷启动乐言");
                    Intent intent = getIntent();
                    // This flag means an existing task was brought forward; finishing returns the
                    // user to it rather than opening a second login or main screen.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        finish();
                    } else {
                        if (intent != null) {
                            intentUri = intent.getData();
                        }
                        init();
                    }
                }
            });
        }

    }

    private void init() {
        //判断是登陆还是去主界面
        String imToken = UserInfo.getInstance().getImToken();
        // Only an empty token counts as logged out; any other value goes to the main screen.
        if ("".equals(imToken)) {
            goToLogin();
        } else {
            goToMain();
        }

    }

    private void goToMain() {
        // MainActivity starts first, so it sits under the splash while the URI is resolved.
        startActivity(new Intent(this, MainActivity.class));
        if (intentUri != null) {
            goWithUri();
        } else {
            finish();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LOGIN_PATH", "缓存问题");
        startActivity(intent);
        finish();
    }

    private void goWithUri() {
        String data = intentUri.toString();
        SealQrCodeUISelector selector = new SealQrCodeUISelector(this);
        LiveData<Resource<String>> result = selector.handleUri(data);

        result.observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> resource) {
                // The observer stays attached through LOADING updates and detaches on the first
                // other status.
                if (resource.status != Status.LOADING) {
                    result.removeObserver(this);
                }
                if (resource.status == Status.SUCCESS) {
                    // On ERROR the splash stays open, and resource.data is shown as the toast
                    // text.
                    finish();
                } else if (resource.status == Status.ERROR) {
                    ToastUtils.showToast(resource.data);
                }
            }
        });
    }

}

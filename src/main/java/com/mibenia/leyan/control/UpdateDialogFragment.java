/*
 * Modal app-update dialog driven by an AppUpdateEntity passed in through setToastMessage's
 * arguments. It shows the version and the changelog. Tapping the upgrade button goes through
 * UpdateDialogFragmentPermissionsDispatcher, which calls needPermission when access is granted or
 * one of two settings prompts when it is refused. A granted request downloads the APK to the app's
 * download folder, shows the percentage on the same button, retries once automatically on failure,
 * and on completion turns the button into an install trigger using the static mInstallUtil. The
 * views are bound in onCreateDialogView and unbound in onDestroyView, which is why the download
 * callbacks check tvProgress for null.
 */
package com.mibenia.leyan.control;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.MD5Util;

import java.io.File;
import java.text.NumberFormat;

public class UpdateDialogFragment extends DialogFragment {


    NumberFormat numberFormat = NumberFormat.getInstance();
    private AppUpdateEntity updateEntity;
    /**
     * Records that one automatic retry has already happened. It is set on the first download error
     * and cleared on the second, so each fresh tap again gets one automatic retry.
     */
    private boolean retried;

    @Override
    public void onStart() {
        // Runs after onCreateDialog, so the MATCH_PARENT width set here replaces the width set
        // there. The transparent background lets the layout's own shape show.
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值

        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);     //设置生效
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        // The dialog has no title, ignores touches outside it and swallows the back key, so only
        // its own buttons can close it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateDialogView());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = (dialog.getWindow()).getAttributes();
        // Screen width minus 20dp; for example, 1080 px at density 3 gives 1020 px.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels - (20 * getResources().getDisplayMetrics().density));
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public View onCreateDialogView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the entity under "ToastMessage", the same key setToastMessage writes.
            updateEntity = bundle.getParcelable("ToastMessage");
        }
        view = LayoutInflater.from(getContext()).inflate(2131493477, null);
        unbinder = ButterKnife.bind(this, view);
        if(updateEntity!=null){
            // The close icon is hidden either way. The ignore-version link appears only for an
            // optional upgrade, that is, upgrade==1 with forceUpgrade==0.
            if(updateEntity.upgrade==1&&updateEntity.forceUpgrade==0){
                imgClose.setVisibility(View.GONE);
                tvIgnoreVersion.setVisibility(View.VISIBLE);
            }else {
                imgClose.setVisibility(View.GONE);
                tvIgnoreVersion.setVisibility(View.GONE);
            }
        }

        // Reads updateEntity without the null check above, so the arguments must carry an entity.
        tvLog.setText(updateEntity.upgradeLog);
        // Lets a long changelog scroll inside the TextView.
        tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvProgress.setTextSize(18);
        tvProgress.setText("立即升级");
        tvTitle.setText("版本更新(" + updateEntity.version + ")");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings nulls the view fields. Download callbacks that arrive later see
        // tvProgress as null and skip their UI updates.
        unbinder.unbind();
    }

    public static UpdateDialogFragment setToastMessage(AppUpdateEntity updateEntity) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToastMessage", updateEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_ignore_version)
    TextView tvIgnoreVersion;
    private View view;
    Unbinder unbinder;


    /**
     * Reached through the debounced listeners set up in UpdateDialogFragment_ViewBinding.
     */
    @OnClick({R.id.img_close, R.id.tv_progress,R.id.tv_ignore_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_ignore_version:
                // Hands the shown version to AppInfo.setIgnoreVersion before closing.
                AppInfo.getInstance().setIgnoreVersion(updateEntity.version);
                dismiss();
                break;
            case R.id.tv_progress:
                // Starts no download itself; the dispatcher calls needPermission once every
                // permission is held.
                UpdateDialogFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);

                break;
        }
    }

    private void onClickEnsure() {//确认更新
        // Disabling the button and the close icon and hiding the ignore link keeps a second
        // download from starting while this one runs.
        tvProgress.setText("等待下载");
        tvIgnoreVersion.setVisibility(View.GONE);
        tvProgress.setEnabled(false);
        imgClose.setEnabled(false);
        DownloadFile file = new DownloadFile();
        // Naming the APK after the MD5 of its URL makes the same URL always map to the same file.
        final String apkPath = ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + MD5Util.encrypt(updateEntity.url) + ".apk";
        // Assigned before the download starts so the completion callback can install from this
        // path.
        mInstallUtil = InstallUtil.getInstance(getActivity(), apkPath);
        file.downLoad(updateEntity.url, apkPath, new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if (tvProgress != null) {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText("等待下载");
                    tvProgress.setTextSize(18);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if (tvProgress != null) {
                    tvProgress.setTextSize(15);
                    // Multiplying before dividing keeps integer precision; for example, 2,500,000
                    // of 10,000,000 bytes shows "正在下载25%".
                    tvProgress.setText("正在下载" + String.valueOf(soFarBytes * 100 / totalBytes) + "%");
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                //下载成功 开始更新
                if (tvProgress != null) {
                    tvProgress.setEnabled(true);
                    tvProgress.setText("点击安装");
                    tvProgress.setTextSize(18);
                    // Replaces the click listener set by the view binding, so later taps install
                    // directly instead of reaching onViewClicked.
                    tvProgress.setOnClickListener(v -> mInstallUtil.install());
                }


            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Reports the error to CrashReport. Any exception from reporting is ignored so
                    // the retry logic still runs.
                    CrashReport.postCatchedException(e);
                } catch (Exception e1) {

                }
                // 出错后重新下载一次，再出错则可再次点击重新下载
                if (retried) {
                    retried = false;
                    if (tvProgress != null) {
                        tvProgress.setEnabled(true);
                        tvProgress.setText("立即升级");
                        tvProgress.setTextSize(18);
                    }
                    return;
                }
                retried = true;
                if (tvProgress != null) {
                    tvProgress.setText("等待下载");
                    tvProgress.setTextSize(18);
                }
                // On the first failure, the same task is reused and restarted without user action.
                task.reuse();
                task.start();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });

    }

    /**
     * Static, so it is shared by every instance; setmInstallUtil lets other code replace it.
     */
    public static InstallUtil mInstallUtil;

    public static void setmInstallUtil(InstallUtil mInstallUtil) {
        UpdateDialogFragment.mInstallUtil = mInstallUtil;
    }

    // 权限已授予
    public void needPermission() {
        // Called by the dispatcher once every requested permission is held.
        onClickEnsure();
    }

    // 权限被拒绝且不再询问，引导前往设置中打开
    public void openPermission() {
        // Used when permission was refused and the system will not show a rationale. Shows a toast
        // and a child ToastDialogFragment whose confirm button opens the app's permission
        // settings.
        MoHuToast.showToast("拒绝权限部分功能将不能使用，请去设置打开权限");
        ToastDate date = new ToastDate();
        date.setCancelQuestion("拒绝权限部分功能将不能使用，请去设置打开权限");
        date.setCancelText("取消");
        date.setPointText("去设置");
        date.setFragmentManager(getChildFragmentManager());
        ToastDialogFragment fragment = ToastDialogFragment.setToastMessage(date);
        fragment.show(getChildFragmentManager(), "");
        fragment.setOnClickListener(new ToastDialogFragment.OnClickListener() {
            @Override
            public void onClickCancle() {
                MoHuToast.showToast("您已拒绝了相应权限，无法更新应用");
            }

            @Override
            public void onClickEnsuer() {
                XXPermissions.gotoPermissionSettings(getContext());
            }
        });
    }

    // 权限被拒绝，引导前往设置中打开
    public void deniedPermission() {
        // Used when permission was refused but can still be asked for; shows the same toast and
        // settings prompt as openPermission.
        MoHuToast.showToast("拒绝权限部分功能将不能使用，请去设置打开权限");
        ToastDate date = new ToastDate();
        date.setCancelQuestion("拒绝权限部分功能将不能使用，请去设置打开权限");
        date.setCancelText("取消");
        date.setPointText("去设置");
        date.setFragmentManager(getChildFragmentManager());
        ToastDialogFragment fragment = ToastDialogFragment.setToastMessage(date);
        fragment.show(getChildFragmentManager(), "");
        fragment.setOnClickListener(new ToastDialogFragment.OnClickListener() {
            @Override
            public void onClickCancle() {
                MoHuToast.showToast("您已拒绝了相应权限，无法更新应用");
            }

            @Override
            public void onClickEnsuer() {
                XXPermissions.gotoPermissionSettings(getContext());
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are requested on the fragment, so the results arrive here and must be passed
        // on for needPermission or a prompt to follow.
        UpdateDialogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}

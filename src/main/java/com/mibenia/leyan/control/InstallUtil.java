package com.mibenia.leyan.control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.utils.ContextUtil;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.net.SharedpreferencesHelper;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.utils.ToastUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class InstallUtil {
    public static InstallUtil INSTANCE;
    public static int UNKNOWN_CODE = 2018;
    private static String mPath;
    private Activity mAct;
    public static InstallUtil getInstance(Activity activity,String path) {
        // The instance is created once; later calls only replace mPath, so mAct keeps the first
        // activity passed in.
        if (INSTANCE == null) {
            INSTANCE = new InstallUtil(activity,path);
        }
        mPath=path;
        // The path is persisted so startInstallN can recover it when mPath is empty.
        SharedpreferencesHelper.getInstance().write("packageUri", mPath);
        return INSTANCE;
    }

    private InstallUtil(Activity activity,String path) {
        this.mAct = activity;
        mPath=path;
    }
    public static void install(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startInstallN();
        } else {
            startInstall();
        }
    }
    private static void startInstall() {
        // Unlike startInstallN, this path has no shared-preferences fallback when mPath is empty.
        if (!checkApkSign(mPath)) {
            ToastUtils.showToast("升级包错误");
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse("file://" + mPath), "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<Activity> list = ActivityStack.getInstance().getActivities();
        // The last entry in the stack is taken as the foreground activity and must be a
        // BaseActivity.
        BaseActivity baseActivity = (BaseActivity) list.get(list.size() - 1);
        baseActivity.startActivity(installIntent);
    }
    //7.0之后安装
    private static void startInstallN() {
        if (TextUtils.isEmpty(mPath)) {
            // Falls back to the path saved by getInstance.
            mPath = SharedpreferencesHelper.getInstance().getString("packageUri");
        }
        if (!checkApkSign(mPath)) {
            ToastUtils.showToast("升级包错误，安装失败");
            return;
        }
        // This authority must match the FileProvider declared for the app, or getUriForFile
        // throws.
        String authority = "com.mibenia.leyan.FileProvider";
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        BaseActivity activity = (BaseActivity) activities.get(activities.size() - 1);
        Uri apkUri = FileProvider.getUriForFile(activity, authority, new File(mPath));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer read access to the content URI; without it the installer cannot
        // open the file.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        activity.startActivity(install);
    }
    private static boolean checkApkSign(String packageUri) {
        try {
            PackageManager pm = ChangXiangApp.getApplication().getApplicationContext().getPackageManager();
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(packageUri, PackageManager.GET_SIGNATURES);
            // Only the first signer is compared. An archive that cannot be parsed gives a null
            // PackageInfo, and the exception is caught below, returning false.
            Signature packageLocSign = packageArchiveInfo.signatures[0];
            PackageInfo packageInfo = pm.getPackageInfo(ContextUtil.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature appSign = packageInfo.signatures[0];
            // Both certificates are reduced to lowercase hex MD5 strings, and the install proceeds
            // only when the two strings are equal.
            return getMd5(appSign).equals(getMd5(packageLocSign));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("checkApkSignException: " + e.getMessage()));
            Log.e("TAG", "NameNotFoundException = " + e.getMessage());
            return false;
        }
    }
    private static String getMd5(Signature appSign) {
        return encryptionMD5(appSign.toByteArray());
    }
    /**
     * Returns the MD5 as lowercase hex, 32 characters for the 16-byte digest. If MessageDigest
     * fails, it returns whatever was appended before the error, possibly "".
     */
    public static String encryptionMD5(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            byte[] digestBytes = digest.digest();
            // Runs once per digest byte and exits through the explicit break.
            for (int i = 0; ; i++) {
                if (i >= digestBytes.length) {
                    break;
                }
                // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
                // is written "ff".
                int value = 0xFF & digestBytes[i];
                // Single-digit values are zero-padded. For example, byte 10 gives "a", which is
                // written "0a", so every byte takes two characters.
                if (Integer.toHexString(value).length() == 1) {
                    hex.append("0").append(Integer.toHexString(value));
                } else {
                    hex.append(Integer.toHexString(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }

}

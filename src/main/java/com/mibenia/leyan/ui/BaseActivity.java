/*
 * Gives every screen shared lifecycle chores. A screen joins ActivityStack on create and leaves it
 * on destroy, and logs its class name for the trajectory record. Unless isObserveLogout is
 * overridden to return false, it also watches IMManager's kicked-offline flag and moves to login
 * when the flag turns true. Toasts, one reused loading dialog that hops to the UI thread, a
 * half-second click throttle and closing every other screen round out the helpers.
 */
package com.mibenia.leyan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.leyan.control.ActivityStack;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.utils.ActivityMappingUtil;

import java.util.List;

/** Base of the app's screens: the trajectory record, toasts, a loading dialog, the screen stack and the kicked-offline jump to login. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on first show and then reused; the user cannot cancel it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Time of the previous isFastClick call in elapsedRealtime milliseconds, 0 until the first
     * call.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        ActivityMappingUtil.getInstance().trajectoryByActivity(getClass().getSimpleName());
        if (isObserveLogout()) {
            // Tied to this screen's lifecycle, so the observer goes away on destroy.
            IMManager.getInstance().getKickedOffline().observe(this, kicked -> {
                if (Boolean.TRUE.equals(kicked)) {
                    // Cleared first, because LiveData hands its latest value to new observers, and
                    // a screen opened later would otherwise see the stale true and bounce to login
                    // again.
                    IMManager.getInstance().resetKickedOfflineState();
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Tells the login screen why it was opened.
                    intent.putExtra("kick_by_other_user", true);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window does not outlive the activity.
        dismissLoadingDialog();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /** Whether this screen goes to login when another device logs in with the same account. */
    public boolean isObserveLogout() {
        return true;
    }

    /** Closes every other open screen after a logout. */
    public void sendLogoutNotify() {
        // finish only schedules destruction, so onDestroy removes those screens from the stack
        // after this loop has ended.
        List<BaseActivity> activities = ActivityStack.getInstance().getActivities();
        for (BaseActivity activity : activities) {
            if (activity != this) {
                activity.finish();
            }
        }
    }

    /** True when called again within half a second. */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 and 1300 ms give 300 < 500, so true; a third call at 1900 gives
        // 600, so false. The time is updated on every call, so steady tapping keeps counting as
        // fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showLoadingDialog(@StringRes int resId) {
        showLoadingDialog(getString(resId));
    }

    public void showLoadingDialog(String message) {
        // Calls itself again on the UI thread when it is called from another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showLoadingDialog(message));
            return;
        }
        // A finishing screen gets no dialog, because showing one on a closing window can fail.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        dismissLoadingDialog(null);
    }

    /** Dismisses the loading dialog, then runs afterDismiss (if any). */
    public void dismissLoadingDialog(Runnable afterDismiss) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> dismissLoadingDialog(afterDismiss));
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Runs even when no dialog was showing, and always on the UI thread.
        if (afterDismiss != null) {
            afterDismiss.run();
        }
    }
}

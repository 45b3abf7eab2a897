/*
 * Produces QR code bitmaps and saves pictures as PNG files, both on the shared pool. The manager
 * turns a user or subscription id into code content and then draws it; each request first sets a
 * loading state on the calling thread, and the worker posts success or error, so the UI sees
 * loading before any result.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibenia.leyan.common.ErrorCode;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.qrcode.QRCodeManager;
import com.mibenia.leyan.utils.ThreadPoolsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A user's or a subscription account's QR code, and saving a QR card picture to the device.
 */
public class DisplayQRCodeViewModel extends AndroidViewModel {
    private final QRCodeManager qrCodeManager;
    private final MutableLiveData<Resource<Bitmap>> qrCode = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> saveLocalBitmapResult = new MutableLiveData<>();

    public DisplayQRCodeViewModel(@NonNull Application application) {
        super(application);
        qrCodeManager = new QRCodeManager(application);
    }

    public LiveData<Resource<Bitmap>> getQRCode() {
        return qrCode;
    }

    public void requestSubscriptionQRCode(String subscriptionId, int width, int height) {
        requestQRCode(qrCodeManager.generateSubscriptionQRCodeContent(subscriptionId), width, height);
    }

    public void requestUserQRCode(String userId, int width, int height) {
        requestQRCode(qrCodeManager.generateUserQRCodeContent(userId), width, height);
    }

    private void requestQRCode(String content, int width, int height) {
        // setValue must run on the main thread, so requests have to be made from there; the worker
        // uses postValue instead.
        qrCode.setValue(Resource.loading(null));
        ThreadPoolsUtil.getInstance().execute(() -> {
            // Sizes below 1 are raised to 1, so 0 by 300 becomes 1 by 300; a null bitmap from the
            // manager is reported as a local error.
            Bitmap bitmap = qrCodeManager.generateQRCode(content, Math.max(width, 1), Math.max(height, 1));
            qrCode.postValue(bitmap == null ? Resource.error(ErrorCode.LOCAL_ERROR.getCode(), "二维码生成失败", null)
                    : Resource.success(bitmap));
        });
    }

    public LiveData<Resource<String>> getSaveLocalBitmapResult() {
        return saveLocalBitmapResult;
    }

    /** Saves the picture as a PNG in the app's pictures folder; the result is its path. */
    public void saveQRCodeToLocal(Bitmap bitmap) {
        saveLocalBitmapResult.setValue(Resource.loading(null));
        ThreadPoolsUtil.getInstance().execute(() -> {
            File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable, so the app's
            // internal files folder is used instead.
            if (dir == null) {
                dir = getApplication().getFilesDir();
            }
            dir.mkdirs();
            // The millisecond timestamp in the name gives each save its own file unless two saves
            // fall in the same millisecond.
            File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                saveLocalBitmapResult.postValue(Resource.success(file.getAbsolutePath()));
            } catch (IOException e) {
                saveLocalBitmapResult.postValue(Resource.error(ErrorCode.LOCAL_ERROR.getCode(), "保存失败", null));
            }
        });
    }
}

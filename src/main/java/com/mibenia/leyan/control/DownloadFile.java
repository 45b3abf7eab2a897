/*
 * Starts file downloads through FileDownloader. One method writes to a path the caller gives. The
 * video and image methods build a path under the external storage directory, in a leYanFile
 * subfolder named VIDEO or IMA, with a file name made from MD5Util.encrypt of the URL plus the
 * URL's extension, so one URL always maps to one file. The image method reports its outcome
 * through LiveData rather than through a caller's listener.
 */
package com.mibenia.leyan.control;

import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.net.MD5Util;

import java.io.File;

public class DownloadFile {
    /**
     * The name argument is used as the full target path, and every callback goes to the caller's
     * listener.
     */
    public void downLoad(String url, String name, FileDownloadListener fileDownloadListener){
        FileDownloader.getImpl().create(url)
                .setPath(name).setForceReDownload(false)
                .setListener(fileDownloadListener)
                .start();
    }
    /**
     * The text after the last '.' of the URL path's last segment, null without a '.'. Example:
     * ".../a/pic.gif?x=1" gives "gif".
     */
    private static String extensionOf(String url) {
        // Splitting on "?" drops any query. A path ending in "/" leaves an empty last segment,
        // which has no dot and so gives null.
        String path = url.split("\\?")[0];
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.contains(".") ? last.substring(last.lastIndexOf('.') + 1) : null;
    }
    public void downLoadVideo(String url, FileDownloadListener fileDownloadListener){
        String extension = extensionOf(url);
        // Without an extension, the file name is only the hash.
        String filePath = extension!=null?Environment.getExternalStorageDirectory() + File.separator+ "leYanFile"+ File.separator +"VIDEO"+ File.separator + MD5Util.encrypt(url)+"."+extension
                :Environment.getExternalStorageDirectory() + File.separator+ "leYanFile"+ File.separator +"VIDEO"+ File.separator + MD5Util.encrypt(url);
        FileDownloader.getImpl().create(url)
                .setPath(filePath).setForceReDownload(false)
                .setListener(fileDownloadListener)
                .start();
    }
    public static LiveData<Resource<String>> downLoadImg(String url){
        final MutableLiveData<Resource<String>> result = new MutableLiveData<>();
        String extension = extensionOf(url);
        // setValue is synchronous and needs the main thread, so callers see loading at once;
        // completed and error arrive later and use postValue.
        result.setValue(Resource.loading(null));
        String filePath = extension!=null?Environment.getExternalStorageDirectory() + File.separator+ "leYanFile"+ File.separator +"IMA"+ File.separator + MD5Util.encrypt(url)+"."+extension
                :Environment.getExternalStorageDirectory() + File.separator+ "leYanFile"+ File.separator +"IMA"+ File.separator + MD5Util.encrypt(url);
        FileDownloader.getImpl().create(url)
                .setPath(filePath).setForceReDownload(false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // SUCCESS carries the path the task wrote to.
                        result.postValue(Resource.success(task.getPath()));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Errors carry code 0 and no data; paused and warn leave the value at
                        // loading.
                        result.postValue(Resource.error(0,null));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
        return result;
    }
}

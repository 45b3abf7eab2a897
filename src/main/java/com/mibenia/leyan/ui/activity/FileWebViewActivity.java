/*
 * Shows a file described by a FileContent parcel, downloads it on request and opens it. onCreate
 * picks an icon by fileType and formats the size. It also computes downLoadPath under the app's
 * external downloads folder in leYanFile, and the button text changes when a file is already
 * there. A tap starts a FileDownloader task whose listener writes its state into the button. On
 * completion PDFs go to PdfFileActiviy, APKs wait for a tap to install, and other types open in a
 * TbsReaderView placed in frameTbs. onDestroy pauses the task and stops the reader.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.InstallUtil;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.utils.log.SLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

public class FileWebViewActivity extends TitleBaseActivity implements TbsReaderView.ReaderCallback {
    @BindView(R.id.frame_tbs)
    FrameLayout frameTbs;
    /**
     * Created anew by each openFile call and stopped in onDestroy; null until a file has been
     * opened.
     */
    private TbsReaderView readerView;
    /**
     * Id returned by FileDownloader's start(); 0 means no task has been started, which onDestroy
     * checks before pausing.
     */
    private int downTaskId = 0;
    @BindView(R.id.img_file)
    ImageView imgFile;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    /**
     * Set in onCreate and again in downLoadFile with the same formula, so the existence check and
     * the download task use the same path for the same FileContent.
     */
    private String downLoadPath;
    @BindView(R.id.open_file)
    Button openFile;
    private FileContent fileContent;
    @BindView(R.id.linear_file)
    LinearLayout linearFile;
    /**
     * True while a download is on its first attempt; error clears it before the single automatic
     * retry and sets it back when the retry fails too.
     */
    private boolean isNormal = true;

    /**
     * Passed to QbSdk.initX5Environment in onCreate; both callbacks only log.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean isX5Core) {
            SLog.d("app", " onViewInitFinished is " + isX5Core);
        }

        @Override
        public void onCoreInitFinished() {
            SLog.d("app", " onViewInitFinished is ");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        setContentView(2131493071);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, 2131100108));
        getTitleBar().setTitle("");
        ButterKnife.bind(this);
        // The intent must carry a FileContent under FILE_RESULT; every later step reads its
        // fileType, fileName, fileSize or fileUrl.
        fileContent = getIntent().getParcelableExtra("FILE_RESULT");
        // Chooses the icon by fileType: excel and xlsm share one, the four zip/rar spellings share
        // another, and any other value, apk included, gets the default.
        switch (fileContent.fileType) {
            case "word":
                imgFile.setImageResource(2131624131);
                break;

            case "excel":
            case "xlsm":
                imgFile.setImageResource(2131623961);
                break;
            case "html":
                imgFile.setImageResource(2131623973);
                break;
            case "pdf":
                imgFile.setImageResource(2131624090);
                break;
            case "text":
                imgFile.setImageResource(2131624122);
                break;
            case "powerpoint":
                imgFile.setImageResource(2131624092);
                break;
            case "zip":
            case "ZIP":
            case "rar":
            case "RAR":
                imgFile.setImageResource(2131624105);
                break;
            default:
                imgFile.setImageResource(2131624130);
                break;
        }
        tvFileName.setText(fileContent.fileName);
        // fileSize must be a decimal string, since Long.valueOf and BigDecimal both parse it.
        // Below 1048576 bytes it shows KB, otherwise M, rounded half-up to two places: 524288
        // gives 512.00KB, 3145728 gives 3.00M, and exactly 1048576 gives 1.00M.
        if (Long.valueOf(fileContent.fileSize) < (1024 * 1024)) {
            String size = new BigDecimal(fileContent.fileSize)
                    .divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP)
                    .toString();
            tvFileSize.setText("文件大小：" + size + "KB  ");
        } else {
            String size = new BigDecimal(fileContent.fileSize)
                    .divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP)
                    .toString();
            tvFileSize.setText("文件大小：" + size + "M  ");
        }
        // The name comes from the URL through MD5Util.encrypt and the extension from fileName
        // rather than the URL, so the reader later takes the type from this path.
        downLoadPath = ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "leYanFile" + File.separator + MD5Util.encrypt(fileContent.fileUrl) + "." + getFileType(fileContent.fileName);
        File file = new File(downLoadPath);
        // The canonical-path check limits the label change to files that resolve inside the
        // leYanFile folder; tapping still goes through the download either way.
        if (isInDownloadFolder(file) && file.exists()) {
            openFile.setText("打开文档");
        }
    }

    @OnClick(R.id.open_file)
    public void onViewClicked() {
        if (fileContent != null) {
            // Disabled for the whole download so repeated taps create no further tasks; only
            // completed or the second error enable it again.
            openFile.setEnabled(false);
            downLoadFile(fileContent.fileUrl, new FileDownloadLargeFileListener() {
                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long
                        totalBytes) {
                    // Skipped during the automatic retry, so the button keeps showing progress
                    // instead of going back to the pending text.
                    if (isNormal)
                        openFile.setText("准备下载");
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    // Integer percentage from long arithmetic: 512000 of 2048000 bytes shows 25%.
                    openFile.setText("正在下载" + soFarBytes * 100 / totalBytes + "%");
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    try {
                        // Reporting to CrashReport is wrapped so a failure there cannot stop the
                        // retry logic below.
                        CrashReport.postCatchedException(e);
                    } catch (Exception e1) {
                    }
                    // The first error restarts the download once; a second one ends it and
                    // lets the user try again.
                    if (!isNormal) {
                        isNormal = true;
                        openFile.setText("下载失败，点击重试");
                        openFile.setEnabled(true);
                        return;
                    }
                    isNormal = false;
                    // reuse() is needed before a task that has already run can be started a second
                    // time.
                    task.reuse();
                    task.start();
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    openFile.setText("使用第三方应用打开");
                    openFile.setEnabled(true);
                    // Replaces the click listener bound in FileWebViewActivity_ViewBinding, so
                    // from now on a tap opens the downloaded file instead of calling onViewClicked
                    // and downloading again.
                    openFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fileContent.fileType.equals("pdf")) {
                                Intent intent = new Intent(FileWebViewActivity.this, PdfFileActiviy.class);
                                intent.putExtra("PATH", task.getPath());
                                startActivity(intent);
                                finish();
                            } else if (fileContent.fileType.equals("apk")) {
                                InstallUtil.getInstance(FileWebViewActivity.this, task.getPath());
                                InstallUtil.install();
                            } else {
                                openFile(task.getPath());
                            }
                        }
                    });
                    // Opens at once after the download: a PDF goes to PdfFileActiviy with its path
                    // under PATH and this screen finishes; an APK is installed only on a later
                    // tap; every other type goes to openFile.
                    if (fileContent.fileType.equals("pdf")) {
                        Intent intent = new Intent(FileWebViewActivity.this, PdfFileActiviy.class);
                        intent.putExtra("PATH", task.getPath());
                        startActivity(intent);
                        finish();
                    } else if (!fileContent.fileType.equals("apk")) {
                        openFile(task.getPath());
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }
            });
        } else {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载文件
     */
    private void downLoadFile(String url, FileDownloadListener listener) {
        if (url.split("\\.").length <= 0) {
            return;
        }
        // 1、设置下载路径
        downLoadPath = ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "leYanFile" + File.separator + MD5Util.encrypt(fileContent.fileUrl) + "." + getFileType(fileContent.fileName);
        // 2、下载
        downTaskId = FileDownloader.getImpl().create(url)
                .setPath(downLoadPath)
                .setForceReDownload(false)
                .setListener(listener)
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 暂停任务
        if (downTaskId != 0 && downLoadPath != null) {
            FileDownloader.getImpl().pause(downTaskId);
        }
        if (readerView != null) {
            readerView.onStop();
        }
    }

    private void openFile(String filePath) {
        // Each call builds a new reader whose callback ignores every action.
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // tempPath is a temp folder beside leYanFile in the same external downloads directory.
        bundle.putString("tempPath", ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "temp");
        String fileType = getFileType(filePath);
        // The type is the file's extension; only when preOpen returns true is the file opened in
        // the reader.
        boolean result = readerView.preOpen(fileType, false);
        if (result) {
            readerView.openFile(bundle);
            // The reader fills frameTbs and the file card in linearFile is hidden, so the document
            // takes the card's place.
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            frameTbs.addView(readerView, layoutparams);
            frameTbs.setVisibility(View.VISIBLE);
            linearFile.setVisibility(View.GONE);
        } else {
            // When preOpen returns false the failure is posted to CrashReport and a toast is
            // shown; the screen stays on the file card.
            CrashReport.postCatchedException(new Throwable("腾讯X5内核异常"));
            QbSdk.isSuportOpenFile(fileType, 1);
            HashMap<String, String> statisitcData = new HashMap<>();
            statisitcData.put("style", "1");
            statisitcData.put("local", "false");
            ToastUtils.showToast("打开失败");
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {

    }

    /**
     * Returns the text after the last dot of the final path segment, or an empty result when there
     * is none: report.pdf gives pdf, while a/b.c/readme gives nothing because its dot lies before
     * the last slash.
     */
    private String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dotIndex = path.lastIndexOf('.');
        int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (dotIndex <= -1 || dotIndex < sep) {
            return "";
        }
        return path.substring(dotIndex + 1);
    }

    /**
     * Canonical paths resolve .. segments and links before comparing, and the trailing separator
     * on base makes a sibling folder such as leYanFileX fail the prefix test. An IOException while
     * resolving counts as outside.
     */
    private boolean isInDownloadFolder(File file) {
        try {
            String base = new File(ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + "leYanFile").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Strips a fixed storage URL prefix, then drops the query, URL-decodes and drops the
     * extension: prefix + a%20b.docx?x=1 gives a b. Without a ? the remainder comes back
     * unchanged, extension included; if decoding throws, the undecoded part before the query is
     * returned.
     */
    private String getFileName(String url) {
        String urlPrefix = "https://" + "file-bucket" + ".storage.example/message/";
        String path = url.replace(urlPrefix, "");
        int queryIndex = path.lastIndexOf('?');
        if (queryIndex <= -1) {
            return path;
        }
        String lastUrl = path.substring(0, queryIndex);
        try {
            lastUrl = URLDecoder.decode(lastUrl, "UTF-8");
            if (TextUtils.isEmpty(lastUrl)) {
                return lastUrl;
            }
            int dotIndex = lastUrl.lastIndexOf('.');
            if (dotIndex <= -1) {
                return lastUrl;
            }
            return lastUrl.substring(0, dotIndex);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return lastUrl;
    }
}

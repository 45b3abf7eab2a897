// Stand-in for Tencent TBS's file reader view: its renderer is part of the downloaded X5 core, which
// this host lacks; it shows a text file's text, and the name and size of other documents.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final TextView text;

    /**
     * The callback is never called here, unlike TBS, which reports reader actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        text.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        addView(scroll);
    }

    static boolean isSupported(String fileType) {
        return Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub")
                .contains(fileType == null ? "" : fileType.toLowerCase());
    }

    public boolean preOpen(String fileType, boolean isQb) {
        return isSupported(fileType);
    }

    /** Opens the file of the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        try {
            text.setText(file.getName().toLowerCase().endsWith(".txt")
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    : file.getName() + "\n" + file.length() + " B");
        } catch (Exception e) {
            text.setText(file.getName() + "\n无法打开文件");
        }
    }

    /**
     * Does nothing here, whereas TBS's onStop closes the open file and frees the reader.
     */
    public void onStop() {
    }
}

// Stand-in for Tencent TBS's QbSdk: the X5 core is downloaded at run time, which this host cannot
// do, and the registry's jar lacks isSuportOpenFile; files open in the TbsReaderView stand-in.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** Reports at once that no X5 core is loaded (the system view is used). */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean isSuportOpenFile(String fileType, int mode) {
        return TbsReaderView.isSupported(fileType);
    }
}

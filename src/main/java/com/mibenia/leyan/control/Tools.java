/*
 * Static helpers that format times, read screen metrics, draw text onto a bitmap copy,
 * Base64-encode a file, store a Base64 voice payload as a cached file and check whether a package
 * is installed. No state is shared between calls. drawTextToCenter measures the text and then
 * hands its position to drawTextToBitmap. decodeMessage builds a per-message cache path, checks it
 * with isInsideFolder and writes it through saveFile, returning a Uri to that file whether or not
 * the write happened.
 */
package com.mibenia.leyan.control;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.ui.IsplayHelper;

import io.rong.common.RLog;
import io.rong.imlib.common.SavePathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Tools {
    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern. A new formatter is
     * created on every call, so no formatter instance is shared between threads.
     */
    public static String timeChange(String dateFormat,long time){
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }
    public static DisplayMetrics metrics(Activity context){
        // If the activity is null, the DisplayMetrics is returned as constructed, without being
        // filled from any display.
        DisplayMetrics dm = new DisplayMetrics();
        if(context!=null){
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }
    /**
     * 毫秒为单位的时间转换成时间格式（总分钟:秒）
     */
    public static String timeChange(long times) {
        // The original value is kept because the result uses total minutes, not the minutes left
        // after removing days and hours.
        long totalTimes = times;

        long day = times / 86400000;// 天数
        times %= 86400000;

        long hour = times / 3600000;// 小时
        times %= 3600000;

        long minute = times / 60000;// 分钟
        times %= 60000;

        // Seconds are taken after whole minutes are removed, so they range from 0 to 59.
        long second = times / 1000;// 秒
        times %= 1000;

        long millis = times;

        long totalMinute = totalTimes / 60000;// 总分钟

        String strDay = (day < 10 ? "0" : "") + day;
        String strHour = (hour < 10 ? "0" : "") + hour;
        String strMinute = (minute < 10 ? "0" : "") + minute;
        String strSecond = (second < 10 ? "0" : "") + second;
        String strMillis = (millis < 10 ? "0" : "") + millis;
        strMillis = (millis < 100 ? "0" : "") + strMillis;

        // The result uses only total minutes and the remaining seconds, so minutes do not wrap at
        // an hour. For example, 3,725,000 ms gives 62 minutes and 5 seconds, which prints as
        // "62:05".
        return String.format("%02d:%02d", totalMinute, second);
    }

    public static Bitmap drawTextToCenter(Context mContext, Bitmap bitmap, String text, int pixel, int colorId) {
        Paint paint = new Paint();

        // colorId is a color resource id resolved through the context, and the size passes through
        // IsplayHelper.dp2px.
        paint.setColor(mContext.getResources().getColor(colorId));
        paint.setTextSize(IsplayHelper.dp2px(mContext, pixel));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Rect bounds = new Rect();
        // Measuring the text bounds with this paint gives the width and height used to centre the
        // text.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        // x centres the text horizontally. y places the baseline so the text box is vertically
        // centred, then moves it 50 pixels up. For example, a 400x300 bitmap with 100x40 text
        // gives x=150 and y=170-50=120.
        int x = (bitmapWidth - textWidth) / 2;
        int y = (bitmapHeight + textHeight) / 2 - 50;
        return drawTextToBitmap(mContext, bitmap, text, paint, bounds, x, y, colorId);
    }

    private static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap, String text, Paint paint, Rect bounds, int offsetX, int offsetY, int colorId) {
        // Bitmaps with an unrecognised format report a null config, so ARGB_8888 is used for the
        // copy.
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // The text is drawn on a mutable copy because a Canvas needs a mutable bitmap. The
        // caller's bitmap is left untouched and the copy is returned.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, offsetX, offsetY, paint);
        return bitmap;
    }

    public static String imageToBase64(String path) {
        // Returns null for an empty path and also whenever opening or reading the file throws. The
        // stream is closed in the finally block in every case.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = null;
        InputStream is = null;
        byte[] data = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static Uri decodeMessage(String messageId, String content) {
        // The directory is the save-path root plus the MD5 of messageId, and the file is
        // voice/<messageId>.amr inside it.
        String fileName = MD5Util.encrypt(messageId);
        String rootCache = SavePathUtils.getSavePath(ChangXiangApp.getApplication().getFilesDir().getAbsolutePath());
        Uri uri = Uri.parse(rootCache + File.separator + fileName);

        File localFile = new File(uri.toString() + "/voice/" + messageId + ".amr");
        // The file is written only when content is non-empty, the file does not exist yet and its
        // canonical path stays inside the voice folder. A messageId containing ".." would
        // otherwise place the file elsewhere.
        if (!TextUtils.isEmpty(content) && !localFile.exists()
                && isInsideFolder(localFile, uri.toString() + "/voice/")) {
            try {
                // 解码
                byte[] data = Base64.decode(content, Base64.NO_WRAP);
                // If decoding or writing fails, the error is only logged and the Uri of the
                // unwritten file is still returned.
                localFile = saveFile(data, uri.toString() + "/voice/", messageId + ".amr");
            } catch (IllegalArgumentException e) {
                RLog.e("VoiceMessageHandler", "afterDecodeMessage Not Base64 Content!");
                RLog.e("VoiceMessageHandler", "IllegalArgumentException ", e);
            } catch (IOException e) {
                RLog.e("VoiceMessageHandler", "IOException ", e);
            }
        }
        return Uri.fromFile(localFile);
    }
    private static boolean isInsideFolder(File file, String folderPath) {
        try {
            // Canonical paths resolve "..", and the trailing separator stops a sibling folder
            // whose name starts with "voice" from matching. An IOException returns false, so
            // nothing is written.
            String base = new File(folderPath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            RLog.e("VoiceMessageHandler", "IOException ", e);
            return false;
        }
    }
    private static File saveFile(byte[] data, String filePath, String fileName) throws IOException {
        // 创建文件夹
        File folders = new File(filePath);
        // A failed mkdirs is only logged. The FileOutputStream then throws an IOException, which
        // propagates to decodeMessage.
        if (!folders.exists()) {
            if (!folders.mkdirs()) {
                RLog.e("VoiceMessageHandler", "Created folders unSuccessfully");
            }
        }
        // 创建文件
        File file = new File(filePath + fileName);
        // 开始存储
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bos.write(data);
            bos.flush();
        }
        return file;
    }
    /**
     * 判断是否安装目标应用
     *
     */
    public static boolean isAvilible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Linear scan over every installed package. A null list or no match returns false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

}

/*
 * Checks the viewers that a received chat message opens. Each test stores content on the stub
 * server and has a friend deliver messages of one object name (such as RC:ImgMsg) through ImRelay.
 * It then opens the chat with received, taps a bubble and launches whatever activity the tap
 * started. Pictures, videos and stickers are saved into leYanFile folders under external storage,
 * under names built from MD5Util.encrypt of their URL, and they can be collected or forwarded.
 * File messages go through FileWebViewActivity, which downloads and then opens a PDF reader, shows
 * text, or refuses a package that fails the signature check. The helpers build message content,
 * wait for toasts and check the collection page.
 */
package com.mibenia.leyan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mibenia.leyan.control.ConversationImageActivity;
import com.mibenia.leyan.control.ImageActivity;
import com.mibenia.leyan.message.CyExpressionMessage;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.FileWebViewActivity;
import com.mibenia.leyan.ui.activity.ForwardActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.PdfFileActiviy;
import com.mibenia.leyan.ui.activity.SealPicturePagerActivity;
import com.mibenia.leyan.ui.activity.VideoActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26, J27: pictures, videos, files and stickers received in a chat open in their viewers, save, collect, forward. */
public class ViewerTest extends AppTest {

    /** A friend's messages of this type, received by the signed-in user; their chat open. */
    private static ConversationActivity received(String phone, String objectName, String... json) {
        // Each test passes its own eight-digit suffix, so every test gets a distinct pair of
        // phones, e.g. 00000001 gives 13900000001 for the friend and 13800000001 for the reader.
        // The friend is created first; signing in second makes the reader the current user.
        Store.User friend = account("139" + phone, "小红");
        Store.User me = signIn("138" + phone, "小明");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bindDownloader();
        // Each JSON string becomes one message from the friend, in delivery order, so bubble(chat,
        // i) later addresses the i-th string passed.
        for (String content : json) {
            ImRelay.of(server).deliver(friend.id, 1, me.id, objectName, content);
        }
        return openChat("private", friend.id);
    }

    /**
     * Builds file message content by hand. The bytes are stored on the stub file server, and their
     * URL, byte length and the given type go into the JSON. Name and type are spliced in without
     * escaping, so callers pass values without quotes or backslashes.
     */
    private static String file(String name, String type, byte[] bytes) {
        return "{\"name\":\"" + name + "\",\"size\":" + bytes.length + ",\"type\":\"" + type + "\",\"fileUrl\":\""
                + server.files.put(server.baseUrl(), name, bytes) + "\"}";
    }

    private static void toast(String text) {
        // Matches only the latest toast's exact text. A toast still showing the same text
        // satisfies the wait at once, which is why the picture test resets ShadowToast before it
        // repeats a save.
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The collection list, showing this many items below its header row. */
    private static RecyclerView collection(int count) {
        // The list's header row is why one is added, so collection(1) waits for two adapter rows.
        return CollectionTest.list(launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE")), count + 1);
    }

    /** A picture on the sender's phone. */
    private static File picture(String name) throws IOException {
        // Writes a real 40x30 PNG into the cache dir, so the image message's URIs and the video
        // frame point to a decodable bitmap.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The collection with its one item, shown with the thumbnail its message carried and its sender. */
    private static RecyclerView collected() {
        RecyclerView list = collection(1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // A BitmapDrawable in the cover shows a decoded bitmap is on screen, not just an empty
        // view.
        assertTrue(((ImageView) row.findViewById(R.id.imgCover)).getDrawable() instanceof BitmapDrawable);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvSendName)).getText().toString());
        return list;
    }

    @Test
    public void pictureOpensSavesAndIsCollected() throws Exception {
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        // The server copy holds bytes that differ from the local PNG. The later byte comparison
        // therefore proves the save copied the download, not the sender's local file.
        String url = server.files.put(server.baseUrl(), "a.png", bytes);
        Uri picture = Uri.fromFile(picture("a.png"));
        ImageMessage sent = ImageMessage.obtain(picture, picture);
        sent.setRemoteUri(Uri.parse(url));
        // encode() yields the message's JSON content, which is relayed as the RC:ImgMsg body.
        ConversationActivity chat = received("00000001", "RC:ImgMsg", new String(sent.encode(), StandardCharsets.UTF_8));
        bubble(chat, 0).performClick();
        SealPicturePagerActivity pager = launch(SealPicturePagerActivity.class, nextStarted());
        // The pager counts as ready once the image loader's disk cache holds the URL.
        await("the picture", () -> ImageLoader.getInstance().getDiskCache().get(url) != null);

        click(withText(pager, "保存"));
        toast("图片已保存到相册");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "leYanFile/IMA").listFiles();
        // Exactly one file in leYanFile/IMA means the save wrote once, and its bytes must match
        // the server copy.
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));

        click(withText(pager, "收藏"));
        toast("收藏成功");
        collected().findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageActivity images = launch(ImageActivity.class, nextStarted());
        await("the image page", () -> images.findViewById(R.id.img) != null);
        images.findViewById(R.id.img).performLongClick();
        // The long press opens the options. Resetting the toast makes the repeated save message
        // something that must appear again, rather than matching the earlier one.
        ShadowToast.reset();
        option("保存图片");
        toast("图片已保存到相册");
        // This save names the file by the URL hash with .png, whereas the test leaves the pager's
        // file name open.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "leYanFile/IMA/" + MD5Util.encrypt(url) + ".png").exists());
    }

    @Test
    public void videoPlaysSavesIsCollectedAndForwards() throws Exception {
        byte[] bytes = "video bytes".getBytes(StandardCharsets.UTF_8);
        String url = server.files.put(server.baseUrl(), "v.mp4", bytes);
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        Files.write(local.toPath(), bytes);
        // Registers a frame for the local video path, so the metadata retriever shadow can hand
        // out a thumbnail for it.
        ShadowMediaMetadataRetriever.addFrame(local.getPath(), 0, BitmapFactory.decodeFile(picture("frame.png").getPath()));
        SightMessage sent = SightMessage.obtain(Uri.fromFile(local), 3);
        sent.setMediaUrl(Uri.parse(url));
        ConversationActivity chat = received("00000002", "RC:SightMsg", new String(sent.encode(), StandardCharsets.UTF_8));
        bubble(chat, 0).performClick();
        VideoActivity video = launch(VideoActivity.class, nextStarted());
        JzvdStd player = video.findViewById(R.id.video_player);
        // The test treats reaching STATE_PREPARING as the download being done, and reads the file
        // right after.
        await("the download", () -> player.state == Jzvd.STATE_PREPARING);
        File file = new File(Environment.getExternalStorageDirectory(), "leYanFile/VIDEO/" + MD5Util.encrypt(url) + ".mp4");
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // Handing the player a surface lets playback run through to completion before the menu is
        // used.
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 240);
        await("the end of the video", () -> player.state == Jzvd.STATE_AUTO_COMPLETE);

        // In this menu tv_black_name triggers the save, tv_complaints_user the collect and
        // tv_forbidden the forward, as the toasts and the started intent show.
        click(video, R.id.img_more);
        click(video, R.id.tv_black_name);
        toast("视频已保存到手机");
        click(video, R.id.tv_complaints_user);
        toast("收藏成功");
        click(video, R.id.tv_forbidden);
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
        collected();
    }

    @Test
    public void pdfDownloadsAndOpens() {
        // Holds two /Type/Page objects, which matches the two-page count that the reader's label
        // must end with.
        byte[] pdf = "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n2 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.UTF_8);
        ConversationActivity chat = received("00000003", "RC:FileMsg", file("年报.pdf", "pdf", pdf));
        bubble(chat, 0).performClick();
        FileWebViewActivity viewer = launch(FileWebViewActivity.class, nextStarted());
        assertEquals("年报.pdf", ((TextView) viewer.findViewById(R.id.tv_file_name)).getText().toString());
        click(viewer, R.id.open_file);
        // The viewer finishes itself when the download completes, after starting the reader with
        // the local file in its PATH extra.
        await("the download", viewer::isFinishing);
        Intent open = nextStarted();
        String path = open.getStringExtra("PATH");
        // Downloaded documents go under leYanFile inside the app's external Downloads dir, while
        // saved media go under the external storage root.
        assertTrue(path.startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/leYanFile/"));
        assertTrue(new File(path).exists());
        PdfFileActiviy reader = launch(PdfFileActiviy.class, open);
        // pdfView is read as a TextView here, and its text must carry the page count.
        assertTrue(((TextView) reader.findViewById(R.id.pdfView)).getText().toString().endsWith("共 2 页"));
    }

    @Test
    public void textOpensInTheReaderAndAForeignApkIsRefused() {
        ConversationActivity chat = received("00000004", "RC:FileMsg",
                file("说明.txt", "text", "会议在三点".getBytes(StandardCharsets.UTF_8)), file("app.apk", "apk", new byte[]{1, 2}));
        bubble(chat, 0).performClick();
        FileWebViewActivity reader = launch(FileWebViewActivity.class, nextStarted());
        click(reader, R.id.open_file);
        // The text content shows inside the viewer itself, so the test searches the whole window
        // for it.
        await("the text", () -> withText(reader.getWindow().getDecorView(), "会议在三点") != null);

        bubble(chat, 1).performClick();
        FileWebViewActivity installer = launch(FileWebViewActivity.class, nextStarted());
        TextView open = installer.findViewById(R.id.open_file);
        click(installer, R.id.open_file);
        // The first click downloads, and the button's label then changes to the open-with label.
        // The second click tries to install, but no signature is stubbed for this package, so it
        // gets the same refusal toast as the update flow.
        await("the download", () -> "使用第三方应用打开".contentEquals(open.getText()));
        click(installer, R.id.open_file);
        assertEquals("升级包错误，安装失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableFileEndsItsDownload() {
        ConversationActivity chat = received("00000006", "RC:FileMsg",
                "{\"name\":\"纪要.pdf\",\"size\":3,\"type\":\"pdf\",\"fileUrl\":\"http://127.0.0.1:1/纪要.pdf\"}");
        bubble(chat, 0).performClick();
        FileWebViewActivity viewer = launch(FileWebViewActivity.class, nextStarted());
        TextView open = viewer.findViewById(R.id.open_file);
        click(viewer, R.id.open_file);
        await("the failed download", open::isEnabled);
        assertEquals("下载失败，点击重试", open.getText().toString());
    }

    @Test
    public void closingTheVideoWhileItLoadsStopsItsDownload() throws Exception {
        bindDownloader();
        String url = server.files.put(server.baseUrl(), "slow.mp4", "video bytes".getBytes(StandardCharsets.UTF_8));
        // Builds the same target path the video screen uses, so the downloader's status can be
        // looked up by URL and path.
        String path = new File(Environment.getExternalStorageDirectory(), "leYanFile/VIDEO/" + MD5Util.encrypt(url) + ".mp4").getPath();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // Holds the request for slow.mp4 on the server's thread: it first counts down asked, then
        // blocks until answer is released. Every other request passes through untouched.
        StubServer.Handler hold = call -> {
            if (call.exchange.getRequestURI().getPath().endsWith("/slow.mp4")) {
                asked.countDown();
                answer.await();
            }
            return null;
        };
        server.filters.add(hold);
        try {
            // Started from a bare intent with only videoUri, so the screen starts its download
            // itself.
            ActivityController<VideoActivity> video = start(VideoActivity.class, new Intent().putExtra("videoUri", url));
            waitFor("the video's request", () -> asked.getCount() == 0);
            // Tearing the screen down while the server is still holding the response must leave
            // the download paused.
            video.pause().stop().destroy();
            await("the download paused", () -> FileDownloader.getImpl().getStatus(url, path) == FileDownloadStatus.paused);
        } finally {
            answer.countDown();
            server.filters.remove(hold);
        }
    }

    @Test
    public void stickerSavesIsAddedAndForwards() {
        String url = server.files.put(server.baseUrl(), "s.gif",
                Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"));
        // A sticker's content is just its URL, sent under the app:CyExpressionMessage object name.
        ConversationActivity chat = received("00000005", "app:CyExpressionMessage", "{\"url\":\"" + url + "\"}");
        bubble(chat, 0).performClick();
        ConversationImageActivity sticker = launch(ConversationImageActivity.class, nextStarted());
        // Each of the three actions is reached through its own long press on the image.
        sticker.findViewById(R.id.img).performLongClick();
        click(sticker, R.id.tv_black_name);
        toast("表情下载完成，可前往您的相册查看");
        // The saved copy keeps the .gif extension of the stored name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "leYanFile/IMA/" + MD5Util.encrypt(url) + ".gif").exists());
        sticker.findViewById(R.id.img).performLongClick();
        click(sticker, R.id.tv_complaints_user);
        toast("已添加到表情包");
        sticker.findViewById(R.id.img).performLongClick();
        click(sticker, R.id.tv_forbidden);
        Intent forward = nextStarted();
        // The forward intent carries the messages to send, and the first one must still hold a
        // CyExpressionMessage.
        assertTrue(((Message) forward.getParcelableArrayListExtra("forward_message_list").get(0)).getContent() instanceof CyExpressionMessage);
    }
}

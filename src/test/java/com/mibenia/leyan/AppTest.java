/*
 * Sets up and drives the app under Robolectric for every test class that extends it. Each class
 * starts a StubServer before its tests, publishes its base address in a system property and stops
 * it afterwards, reusing one port across classes. Before each test the graphics paths are warmed
 * up on the main thread. After each test the IM session is logged out and every screen started
 * through launch or start is destroyed. The helpers find and tap views, read started intents, call
 * the server directly, make chosen paths fail, and wait for background results by turning the main
 * looper.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mibenia.leyan.common.ResultCallback;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.user.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a stub server in-process on a free loopback port, the app pointed at it
 * through the leyan.server setting, and helpers to start screens and wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Shared by every test of the class and replaced by the next class's startServer; tests reach
     * its store directly to create users, issue tokens and check results.
     */
    protected static StubServer server;
    /** One port for every class's server: the app keeps its first client (and base address) for the whole run. */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // port is 0 only for the first class; every later class restarts on the port the first
        // server got, after the previous class's stopServer has stopped it.
        server = StubServer.start(port, null);
        port = server.port();
        // Set before any test runs, so screens started in the class see the current server's base
        // address.
        System.setProperty("leyan.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The native graphics runtime looks up its JNI classes once, on first use: here, on the main thread (Glide's threads crash it). */
    @Before
    public void lookUpGraphicsClasses() throws IOException {
        // A 1×1 ARGB_8888 bitmap is encoded to a PNG in the cache directory, decoded again from a
        // file descriptor, and copied into a 4-byte buffer (one pixel at four bytes). Encoding,
        // decoding and pixel copying thus each run once on the main thread before any test code.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Screens started by launch, destroyed after each test (IMManager's LiveData outlives the test's application). */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @After
    public void signOut() {
        // The IM logout comes first and the screens are torn down after it, so no screen is
        // destroyed while the session is still connected.
        RongIM.getInstance().logout();
        closeScreens();
    }

    /** Destroys the launched screens, as leaving them (or signing out) does. */
    protected static void closeScreens() {
        for (ActivityController<?> controller : launched) {
            try {
                // Drives each screen through pause, stop and destroy, as leaving it would. The
                // list is static, so screens from a test that failed halfway are still torn down.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Cleared so the next test starts with no screens recorded, even when some controllers
        // threw.
        launched.clear();
    }

    /** The account of this phone on the server, made with password "123456" if it doesn't exist. */
    protected static Store.User account(String phone, String name) {
        // An existing account comes back unchanged, name included, because the name is only set
        // when the account is created here.
        Store.User user = server.store.userByPhone(phone);
        if (user == null) {
            // The store keeps the MD5 of the password, while tests type the plain "123456" into
            // the password fields.
            user = server.store.addUser(phone, MD5Util.encrypt("123456"));
            user.name = name;
        }
        return user;
    }

    /** Leaves the app as a login of this account does: tokens kept, IM connected. */
    protected static Store.User signIn(String phone, String name) {
        Store.User user = account(phone, name);
        UserInfo.getInstance().setAccessToken(server.store.issueAccessToken(user));
        UserInfo.getInstance().setRefreshToken(server.store.issueRefreshToken(user));
        UserInfo.getInstance().setImToken(user.imToken);
        // A one-element array, so the callback can hand the user id back to the waiting lambda.
        String[] connected = new String[1];
        IMManager.getInstance().connectIM(user.imToken, true, new ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onFail(int errorCode) {
                fail("IM connect failed: " + errorCode);
            }
        });
        // The connection counts as made once onSuccess has given back a user id; onFail fails the
        // test instead.
        waitFor("IM connect", () -> connected[0] != null);
        return user;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 10-second deadline on the wall clock. Each turn idles the main looper, checks the
        // condition and sleeps 50 ms, so roughly 200 turns pass before a timeout. The condition is
        // checked right after each idle, so it is always tested at least once. idle only runs
        // tasks that are already due; delayed work needs await.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a screen as Android would (create, start, resume, visible). */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** As launch, for tests that drive the screen's lifecycle further (pause, resume …). */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // The controller is recorded before setup runs, so a screen whose setup throws is still
        // torn down after the test.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup();
    }

    /** The first view of the type under root (depth first), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Pre-order depth-first search: root is tested before its children, and children in index
        // order, so the first match in layout order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test inside the loop condition ends the loop at once for views that are
        // not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the QR code that the image view shows, once it shows a bitmap. */
    protected static String qrCodeText(ImageView view) throws ReaderException {
        // Waits until the view shows a bitmap at all; an image set through another drawable type
        // never satisfies it.
        waitFor("the QR code", () -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills width × height ARGB ints row by row, with a stride of the bitmap's
        // width, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image holds the generated code alone, which zxing's finder would miss for a few contents.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The shown view of the screen whose text is exactly this text, or null. */
    protected static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under root showing exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        // Only views that are shown count, so a hidden view with the same text, or one under a
        // hidden parent, is skipped; the text must match exactly, not merely contain.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the screen's text view of this id. */
    protected static String text(Activity activity, int id) {
        // The view must be a TextView (Buttons and EditTexts included); any other type throws a
        // ClassCastException here.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown under root, joined by "|". */
    protected static String texts(View root) {
        // Each TextView's text is followed by "|" in pre-order, so a group holding texts "A" and
        // "B" gives "A|B|"; Buttons and EditTexts count as TextViews.
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /** The next screen the app asked to start, waiting for it if it isn't there yet. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call takes the next one in
        // order and none is seen twice.
        waitFor("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits as {@link #waitFor} does, moving the clock 50 ms a turn (downloads, players and layouts run on it). */
    protected static void await(String what, BooleanSupplier condition) {
        // Unlike waitFor, each turn moves the main looper's clock 50 ms before checking, so
        // delayed work comes due: a task posted 1 s ahead runs after about 20 turns.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** FileDownloader in this process: new components (database), a new service bound, its messages to the client. */
    protected static void bindDownloader() {
        // The order matters. The downloader's components are set up first, then the service is
        // created, then messages are routed to a MessageSnapshotGate, and only after that is the
        // proxy told the service is connected.
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication());
        Service service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The proxy's private handler field is the ServiceConnection it binds with. Calling its
        // onServiceConnected by hand with the service's binder connects the proxy to this very
        // service instance.
        ServiceConnection client = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
        client.onServiceConnected(null, service.onBind(new Intent()));
    }

    /** The chat with a user ("private") or group ("group"), open. */
    protected static ConversationActivity openChat(String type, String targetId) {
        // type becomes the last path segment of the rong conversation URI and targetId its query
        // parameter; the screen is built directly from that intent.
        return launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.mibenia.leyan/conversation/" + type + "?targetId=" + targetId)));
    }

    /** The chat's message at this index (waiting until it is there). */
    protected static Message messageAt(Activity chat, int index) {
        // The adapter's items are UIMessage wrappers, and the Message inside is what the test
        // wants.
        return ((UIMessage) rows(chat, index).getAdapter().getItem(index)).getMessage();
    }

    /** The bubble of the chat's message at this index. */
    protected static View bubble(Activity chat, int index) {
        ListView list = rows(chat, index);
        // getView with no view to reuse builds a fresh row. Its tag holds the ViewHolder, and the
        // first child of that holder's contentView is the bubble.
        View row = list.getAdapter().getView(index, null, list);
        return ((MessageListAdapter.ViewHolder) row.getTag()).contentView.getChildAt(0);
    }

    private static ListView rows(Activity chat, int index) {
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        // Waits until the list has at least index + 1 rows, so index 2 needs three messages; await
        // moves the clock so that delayed list updates land.
        await("message " + index, () -> list.getAdapter() != null && list.getAdapter().getCount() > index);
        return list;
    }

    /** Taps the option of this title in the options dialog shown last. */
    protected static void option(String option) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form, so the option title must match exactly what
            // String.valueOf gives for the item.
            if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                // The idle lets the dialog's item handler, and any work it posts, run before the
                // caller continues.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no option " + option);
    }

    /** Taps the view showing this text in the activity (or the row around it that takes the tap). */
    protected static void click(Activity activity, String text) {
        // Finds the first shown view with exactly this text; fail throws, so the loop below never
        // sees null.
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        // Climbs to the nearest ancestor with a click listener, stopping at the top view once the
        // parent is no longer a View, and taps that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the activity's view of this id (ButterKnife takes one tap per main-looper turn). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the tap also runs whatever the tap posts before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen this activity started (Robolectric keeps an activity's own starts apart from the application's). */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // Reads from the activity's own queue, which also removes each intent it returns.
        waitFor("a screen started by " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view as a finger would: the view or the nearest parent that handles taps. */
    protected static void click(View view) {
        // Unlike click(activity, text), this climb has no stop at the top of the tree, so the view
        // must sit under some view that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's envelope for a call as this user: GET, or POST with a JSON body. */
    protected static JsonObject api(Store.User user, String path, String json) throws IOException {
        // A fresh access token is issued for the user on every call and sent in the accessToken
        // header.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .header("accessToken", server.store.issueAccessToken(user));
        if (json != null) {
            // A null json means GET and anything else means POST. RequestBody.create, given a
            // media type without a charset, encodes the JSON as UTF-8.
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        // A new OkHttpClient is made for each call; try-with-resources closes the response after
        // the whole body has been read and parsed as a JSON object.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Answers the calls whose path holds one of these parts with a server error until the returned filter leaves server.filters. */
    protected static StubServer.Handler failCalls(String... pathParts) {
        // Matching is by case-sensitive substring of the request path, so part "/user" fails
        // "/user/info" and "/users" alike; any other path gets null from this filter.
        StubServer.Handler filter = call -> {
            for (String pathPart : pathParts) {
                if (call.exchange.getRequestURI().getPath().contains(pathPart)) {
                    throw new StubServer.ApiError(500, "服务器繁忙");
                }
            }
            return null;
        };
        // The filter stays on server.filters until a caller removes the returned handler, as
        // failing does in its finally.
        server.filters.add(filter);
        return filter;
    }

    /** The data of a task's or view model's result once its call has ended; the call must have succeeded. */
    protected static <T> T success(LiveData<Resource<T>> result) {
        // The empty observer keeps the LiveData active, so a mediator-style result starts passing
        // on its source's values; the observer is never removed.
        result.observeForever(r -> {
        });
        waitFor("the call", () -> result.getValue() != null && result.getValue().status != Status.LOADING);
        // The resource's own message becomes the assertion message, so a failed call shows the
        // server's reason.
        assertEquals(result.getValue().message, Status.SUCCESS, result.getValue().status);
        return result.getValue().data;
    }

    /** Runs the call while the server answers this path with an error, and waits for the call's failure. */
    protected static void failing(String path, LiveData<? extends Resource<?>> result, Runnable call) {
        // The failure filter is added before the call starts and removed in finally, so even after
        // a timeout or a failed assertion the server answers normally for later tests.
        StubServer.Handler busy = failCalls(path);
        try {
            call.run();
            // Only an ERROR status ends the wait; a call that succeeds despite the filter runs
            // into the 10-second timeout.
            waitFor("the failed call to " + path, () -> result.getValue() != null && result.getValue().status == Status.ERROR);
        } finally {
            server.filters.remove(busy);
        }
    }

    /** The messages of a conversation in the signed-in user's IM store, once one of them matches. */
    protected static List<Message> received(Conversation.ConversationType type, String targetId, Predicate<Message> wanted) {
        List<Message> messages = new ArrayList<>();
        waitFor("a message in " + type + " " + targetId, () -> {
            // Each turn starts from an empty list and asks for the latest 50 messages again, so
            // only those 50 are searched and none is counted twice.
            messages.clear();
            RongIMClient.getInstance().getLatestMessages(type, targetId, 50, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> list) {
                    messages.addAll(list);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            // Idles so that a callback delivered on the main looper has filled the list before it
            // is checked; an onError leaves the list empty and the wait goes on.
            shadowOf(Looper.getMainLooper()).idle();
            return messages.stream().anyMatch(wanted);
        });
        return messages;
    }
}

package com.mibenia.leyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.common.ResultCallback;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.user.UserInfo;

import io.rong.imkit.RongIM;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a stub server in-process on a free loopback port, the app pointed at it
 * through the leyan.server setting, and helpers to start screens and wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static StubServer server;
    /** The first class's port, kept for the later ones: the app's HTTP client holds its address for the run. */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(port, null);
        port = server.port();
        System.setProperty("leyan.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        RongIM.getInstance().logout();
    }

    /** The account of this phone on the server, made with password "123456" if it doesn't exist. */
    protected static Store.User account(String phone, String name) {
        Store.User user = server.store.userByPhone(phone);
        if (user == null) {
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
        waitFor("IM connect", () -> connected[0] != null);
        return user;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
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
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app asked to start, waiting for it if it isn't there yet. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The shown view of the screen whose text is exactly this text, or null. */
    protected static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    protected static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view as a finger would: the view or the nearest parent that handles taps. */
    protected static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The server's envelope for a call as this user: GET, or POST with a JSON body. */
    protected static JsonObject api(Store.User user, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .header("accessToken", server.store.issueAccessToken(user));
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}

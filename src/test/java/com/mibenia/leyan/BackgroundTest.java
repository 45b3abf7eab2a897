/*
 * Checks the app's background work against the local test server: tracking records for login and
 * screens, the user-info refresh service, and the AppTask calls for chat rooms, devices and
 * live-share forwarding. Each test creates accounts in the server's Store and drives the app
 * through Robolectric. It then polls with waitFor until the server's records or the stored
 * preferences show the result, because the network calls finish off the test thread. The
 * trajectories helper filters the uploaded records by user id, so a test sees only its own user's
 * entries.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mibenia.leyan.message.CyLiveShareMessage;
import com.mibenia.leyan.model.ChatRoomResult;
import com.mibenia.leyan.model.TargetId;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.RetrofitClient;
import com.mibenia.leyan.server.ImCoreApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.service.UserInfoService;
import com.mibenia.leyan.task.AppTask;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.UpdateNameActivity;
import com.mibenia.leyan.user.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTest {

    /** The tracking descriptions the server keeps for the user, in upload order. */
    static List<String> trajectories(Store.User user) {
        // Keeps the server's arrival order. The list can still grow while a test polls it.
        return ImCoreApi.of(server).trajectories.stream().filter(r -> r.get("userId").getAsString().equals(user.id))
                .map(r -> r.get("trajectoryDis").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void loginHomeColdStartAndScreensAreTracked() {
        Store.User user = account("13500000001", "轨迹");
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, user.phone, "123456");
        // A successful login must start MainActivity before the home screen and the cold start are
        // simulated below.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        launch(MainActivity.class, new Intent());
        launch(SplashActivity.class, new Intent());
        // Login, the home screen and the cold start each upload one record. Waiting for exactly
        // three rules out duplicates, and the contents are then compared as a set because uploads
        // can land in any order.
        waitFor("three records", () -> trajectories(user).size() == 3);
        assertEquals(Set.of("冷启动乐言", "进入首页", "登录乐言(账号)"), Set.copyOf(trajectories(user)));
        JsonObject record = ImCoreApi.of(server).trajectories.stream().filter(r -> r.get("userId").getAsString().equals(user.id))
                .findFirst().get();
        assertEquals(user.id, record.get("userCode").getAsString());
        assertEquals("", record.get("addr").getAsString());
        // A 13-digit operaDate has the length of a millisecond timestamp like
        // System.currentTimeMillis returns.
        assertTrue(record.get("operaDate").getAsString().matches("\\d{13}"));
        launch(UpdateNameActivity.class, new Intent());
        // Opening another screen adds its own record, so tracking is not limited to the three
        // startup events.
        waitFor("the screen's record", () -> trajectories(user).contains("修改昵称"));
    }

    @Test
    public void userInfoServiceRefreshesTheStoredNicknameAndPhone() {
        Store.User user = signIn("13500000002", "旧昵称");
        // Signing in starts UserInfoService. Robolectric only records that intent, so the service
        // is run by hand below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UserInfoService.class.getName(), started.getComponent().getClassName());
        // The name is changed on the server after sign-in, so the preference can only hold the new
        // name if the service fetches it again.
        user.name = "新昵称";
        Robolectric.buildIntentService(UserInfoService.class, started).create().handleIntent();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jxsIM", 0);
        // setNickName keeps the nickname under the key "USER_ROLE" (a slip nothing reads back).
        waitFor("the refresh", () -> "新昵称".equals(prefs.getString("USER_ROLE", null)));
        assertEquals(user.phone, prefs.getString("PHONE_NUMBER", null));

        // Without an IM session it asks for the stored id; the server knows no such user (no data).
        RongIM.getInstance().logout();
        // No Store user has id u-none, so the server returns no data and the saved nickname must
        // stay as it is.
        UserInfo.getInstance().setUserId("u-none");
        Robolectric.buildIntentService(UserInfoService.class, started).create().handleIntent();
        RetrofitClient client = HttpClientManager.getInstance(RuntimeEnvironment.getApplication()).getClient();
        // Reaches the OkHttp dispatcher behind the app's Retrofit instance by reflection. The test
        // can then wait for the request to finish instead of polling for a change that is expected
        // not to happen.
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.<Retrofit>getField(client, "mRetrofit").callFactory()).dispatcher();
        waitFor("the answer", () -> calls.runningCallsCount() == 0);
        // Runs any callbacks the response posted to the main looper before the preference is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新昵称", prefs.getString("USER_ROLE", null));
    }

    @Test
    public void appTaskListsChatRoomsRecordsTheDeviceAndSendsALiveShareCard() {
        // The friend is created but not signed in, so it exists only as a share target.
        Store.User friend = account("13500000004", "观众");
        Store.User me = signIn("13500000003", "主播");
        AppTask task = new AppTask(RuntimeEnvironment.getApplication());
        ChatRoomResult room = success(task.getDiscoveryChatRoom()).get(0);
        assertEquals("国学茶座", room.name);
        // Portraits must resolve under the test server's files path.
        assertTrue(room.portraitUri.startsWith(server.baseUrl() + "files/"));

        success(task.addDevice());
        assertEquals(1, me.devices.size());
        // The device record carries the same phone model that AppInfo reports locally.
        assertEquals(AppInfo.getInstance().getSystemModel(), me.devices.values().iterator().next().get("phoneModel").getAsString());

        success(task.forwardLiveMsg("d7", "room9", List.of(new TargetId("PRIVATE", friend.id)), "LIVE", "v3"));
        // Signing in as the friend is what lets the test read the messages the friend received.
        signIn(friend.phone, friend.name);
        CyLiveShareMessage card = (CyLiveShareMessage) received(Conversation.ConversationType.PRIVATE, me.id,
                m -> m.getContent() instanceof CyLiveShareMessage).get(0).getContent();
        // The forwarded arguments land unchanged in the card's fields: d7 as dataId, room9 as
        // roomId, LIVE as dataType and v3 as videoId.
        assertEquals(List.of("d7", "room9", "LIVE", "v3"), List.of(card.getDataId(), card.getRoomId(), card.getDataType(), card.getVideoId()));
    }
}

/*
 * Shared helpers for the subscription tests, built on AppTest. They set up accounts and posts
 * through SubscriptionApi, control the main looper, and answer intents, pickers and dialogs. They
 * also lay out list rows and read chats from the IM store. Most helpers wait through waitFor
 * instead of assuming the UI is ready. Native graphics mode makes the PNG pictures real, decodable
 * bitmaps.
 */
package com.mibenia.leyan.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mibenia.leyan.AppTest;
import com.mibenia.leyan.R;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.SubscriptionApi;
import com.mibenia.leyan.ui.activity.ForwardActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the subscription tests: accounts, posts, pickers, dialogs, lists and chats. Real graphics decode the pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class SubscriptionTestBase extends AppTest {

    static SubscriptionApi subs() {
        return SubscriptionApi.of(server);
    }

    /** The user's own account, made (as an admin would) when the user has none. */
    static SubscriptionApi.Account accountOf(Store.User user) {
        // Reuses the user's existing account, so repeated calls for the same user return one
        // account and its posts add up.
        return subs().accounts.values().stream().filter(a -> a.ownerId.equals(user.id)).findFirst()
                .orElseGet(() -> subs().create(user, user.name + "的订阅号", "每日一读"));
    }

    static SubscriptionApi.Post post(SubscriptionApi.Account account, String type, String name, String content, String fileUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("content", content);
        o.addProperty("fileUrl", fileUrl);
        // The post is stored on the server directly, with no upload, so fileUrl is kept exactly as
        // given.
        return subs().publish(account, o);
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, unlike later().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, so a tap right after an earlier one is not taken for a double tap. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void toast(String text) {
        // After a match the toast record is reset, so a later check for the same text cannot be
        // satisfied by this toast.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Taps the view of that id in the dialog shown last. */
    static void tapInDialog(int id) {
        waitFor("a dialog with the view", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and must contain the view, so an earlier dismissed dialog
            // or one still being built is not tapped.
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The next screen of that class the app started (others started meanwhile are passed over). */
    static Intent started(Class<?> type) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final variables.
        Intent[] found = new Intent[1];
        waitFor("a started " + type.getSimpleName(), () -> {
            // Intents of other classes are taken off the queue and dropped, so a later call will
            // not find them either.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A small picture file. */
    static Uri picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker the activity started last with the files, picked together. */
    static void pick(Activity activity, Uri... uris) {
        // The answered request is the next one still queued on that activity, so each picker must
        // be answered in the order it was started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().setData(uris[0]);
        // A single file goes back only as data; several go back as data plus ClipData holding
        // every file, the first one included.
        if (uris.length > 1) {
            result.setClipData(ClipData.newRawUri(null, uris[0]));
            for (int i = 1; i < uris.length; i++) {
                result.getClipData().addItem(new ClipData.Item(uris[i]));
            }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** The laid-out row of an adapter position. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 × 4000 layout binds as many rows as fit; a position that falls outside it
        // has no view holder, and the call then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sends what the app handed to ForwardActivity into the one recent chat. */
    static void forward() {
        ForwardActivity forward = launch(ForwardActivity.class, started(ForwardActivity.class));
        RecyclerView targets = forward.findViewById(R.id.rv_targets);
        waitFor("the recent chat", () -> targets.getAdapter().getItemCount() == 1);
        row(targets, 0).performClick();
        forward.getTitleBar().getTvRight().performClick();
        // Sending has to be confirmed in a dialog; the toast then shows that it went out.
        tapInDialog(R.id.point_error_ly);
        toast("已发送");
    }

    /** Opens the private chat and taps the card of the message at that position. */
    static void tapCard(String targetId, int position) {
        // The tap goes to the card's title view, which opens the post the card carries.
        click(bubble(openChat("private", targetId), position).findViewById(R.id.tv_title));
    }

    /** The messages of a private chat in the signed-in user's store, oldest first. */
    static List<Message> chat(String targetId) {
        List<Message> list = new ArrayList<>();
        // At most 50 messages are read.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        list.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        // The result arrives through the callback, and idling the looper lets it run before the
        // list is returned; an error leaves the list empty.
        idle();
        return list;
    }
}

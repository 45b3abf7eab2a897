/*
 * Each pass builds the activity named by the pending intent, settles the looper and prints the
 * visible texts, with a shown dialog's texts after a marker. It saves a screenshot unless the
 * activity has already finished. The next pass takes whatever activity the application started.
 * Waiting is done only by settle, about three seconds per screen, and logging in relies on
 * LoginTest's helpers and view ids.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part: boots the app from the manifest's launcher activity, follows the
 * activities it starts, prints each screen's visible texts and saves a PNG of it under
 * app/target/start; with -Dstart.phone and -Dstart.password it logs in on the login screen. Run by ./start
 * (not by the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour {

    @Test
    public void tour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/start");
        dir.mkdirs();
        // At most twelve screens, so a cycle of screens starting each other still ends.
        for (int screen = 1; next != null && screen <= 12; screen++) {
            // A started component that is not an Activity fails here with a ClassCastException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            String name = String.format("%02d-%s", screen, type.getSimpleName());
            System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
            // The latest dialog can belong to an earlier screen, so it counts only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            if (dialogShown) {
                texts.add("-- dialog --");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            for (String text : texts) {
                System.out.println("   " + text);
            }
            if (!activity.isFinishing()) {
                save(activity, dialogShown ? dialog : null, new File(dir, name + ".png"));
            }
            // An empty default means no login is attempted.
            String phone = System.getProperty("start.phone", "");
            if (activity instanceof LoginActivity && !phone.isEmpty()) {
                logIn((LoginActivity) activity, phone, System.getProperty("start.password", ""));
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            // An intent without a component, such as a picker, ends the tour.
            next = started != null && started.getComponent() != null ? started : null;
        }
    }

    /** Confirms the agreement as a user does, types the account given to the start command and logs in. */
    static void logIn(LoginActivity login, String phone, String password) throws InterruptedException {
        LoginTest.agree(login);
        LoginTest.logIn(login, phone, password);
        settle();
        System.out.println("   [logged in as " + phone + "]");
    }

    /** Runs the main looper until background work has had time to post its results. */
    static void settle() throws InterruptedException {
        // Thirty rounds of idling and 100 ms sleeps give background threads about 3 seconds to
        // post results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    static void collectTexts(View view, List<String> out) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, marked "(hint)" so it is not taken for typed
            // text.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add((text.getText().length() > 0 ? "" : "(hint) ") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static void save(Activity activity, Dialog dialog, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero width or height before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.drawColor(0x88000000);
            canvas.save();
            // The scrim darkens the screen and the dialog is centred on it. With w360dp at xhdpi
            // the root is 720 px wide, so a 600 px dialog is shifted (720 - 600) / 2 = 60 px
            // right.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [screenshot " + file.getPath() + "]");
    }
}

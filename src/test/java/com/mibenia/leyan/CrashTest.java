/*
 * Checks the crash path: an exception thrown on a plain background thread, which nothing catches,
 * must kill the process and start the crash screen, titled with the exception's simple name and
 * showing its whole stack trace.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.mibenia.leyan.ui.activity.CrashActivity;
import com.mibenia.leyan.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: an exception nobody catches ends the process and opens the crash screen with its stack trace. */
public class CrashTest extends AppTest {

    @Test
    public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
        signIn("13900000021", "李明");
        SettingActivity screen = launch(SettingActivity.class, new Intent());
        // The division by zero throws before the width is ever assigned, off the main thread; join
        // waits for that thread's uncaught-exception handling to finish before anything is
        // asserted.
        Thread worker = new Thread(() -> screen.findViewById(R.id.tv_nick_name).getLayoutParams().width = 1 / 0);
        worker.start();
        worker.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Intent crash = nextStarted();
        assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
        CrashActivity activity = launch(CrashActivity.class, crash);
        assertEquals("ArithmeticException", ((TextView) activity.findViewById(R.id.tv_crash_title)).getText().toString());
        String trace = ((TextView) activity.findViewById(R.id.tv_crash_message)).getText().toString();
        // The trace must still point into this file, so the screen shows the thrown exception's
        // own stack, not one built in the handler.
        assertTrue(trace, trace.startsWith("java.lang.ArithmeticException: / by zero") && trace.contains("(CrashTest.java:"));
    }
}

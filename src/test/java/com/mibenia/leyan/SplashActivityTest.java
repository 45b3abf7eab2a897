/*
 * Checks that the splash screen, with nothing saved, starts Login with the LOGIN_PATH extra set
 * for this case and then finishes itself.
 */
package com.mibenia.leyan;

import android.content.Intent;

import com.mibenia.leyan.ui.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("缓存问题", next.getStringExtra("LOGIN_PATH"));
        assertTrue(splash.isFinishing());
    }
}

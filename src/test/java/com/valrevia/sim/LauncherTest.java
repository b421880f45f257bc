/*
 * Checks that the package's launch intent resolves to the login screen, and that the application
 * object is of MyApplication's class with its static seBusiness already set. It then opens the
 * login screen from that intent and checks the account field, the password field and the clickable
 * login button.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valrevia.sim.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIsTheLoginScreenWithItsFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.seBusiness);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrevia.sim");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Built with the launch intent itself, as a launcher would start it.
        Activity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(a.findViewById(R.id.login_activity_account_et) instanceof EditText);
        assertTrue(a.findViewById(R.id.login_activity_pwd_et) instanceof EditText);
        assertTrue(a.findViewById(R.id.login_activity_login).isClickable());
    }
}

/*
 * Launches the main activity and checks that it opens on the login screen: a login fragment in the
 * content container, activity state 0 and a visible login button.
 */
package com.zennotec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zennotec.home.login.LoginFragmentBase;
import com.zennotec.yhy.bjyft.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Await;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        Screens.close();
        Await.resetApplication();
    }

    @Test
    public void launcherStartsOnLoginScreen() {
        HomeActivity_ activity = Screens.launch();
        // The type is checked only after the content container holds some fragment.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragmentBase);
        assertEquals(0, activity.currentState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
    }
}

package com.zennotec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zennotec.home.login.LoginFragmentBase;
import com.zennotec.yhy.bjyft.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        Await.resetApplication();
    }

    @Test
    public void launcherStartsOnLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class, launch).setup().get();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragmentBase);
        assertEquals(0, activity.currentState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
    }
}

package com.ibm.br.epod;

import android.app.Activity;
import android.content.Intent;

import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;
import com.ibm.br.epod.ui.activity.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its launcher under Robolectric, against the server stand-in, and prints each
 * screen it reaches: the activity and the texts it shows. Started by the README's run command;
 * not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(AppHost.app(), SplashScreenActivity.class);
        while (intent != null) {
            Activity activity = AppHost.open(intent);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            for (String text : AppHost.texts(activity)) {
                System.out.println("   " + text);
            }
            intent = AppHost.nextStarted();
        }
    }
}

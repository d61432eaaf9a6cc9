/*
 * Checks the launch path: the launcher intent resolves to Splace, Splace shows a progress bar, and
 * after exactly three seconds it starts MainActivity. The test then builds MainActivity from that
 * intent and checks that the three home buttons are shown and clickable and that an ad view is
 * present.
 */
package com.example.screenmirering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.screenmirering.SplashExit.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashShowsItsProgressAndOpensTheHomeScreenThreeSecondsLater() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms that the package's launcher intent names Splace, so the real entry point is
        // under test.
        assertEquals(Splace.class.getName(), launch.getComponent().getClassName());

        Splace splace = Robolectric.buildActivity(Splace.class, launch).setup().get();
        assertEquals(View.VISIBLE, splace.findViewById(R.id.progressBar).getVisibility());
        // At 2900 ms of simulated time nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splace).getNextStartedActivity());

        // The next 100 ms reach the 3000 ms mark, and the home screen intent appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splace).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the intent Splace produced, so any extras it carries are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.iv_start, R.id.iv_rate, R.id.iv_creation}) {
            assertTrue(main.findViewById(id).isShown());
            assertTrue(main.findViewById(id).hasOnClickListeners());
        }
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }
}

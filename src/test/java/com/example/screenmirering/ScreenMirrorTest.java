/*
 * Tests the mirror button's fallback chain. It opens the wifi display settings screen when one
 * resolves, otherwise the cast settings screen, otherwise a "Device not supported" toast. Each
 * step registers one more settings activity and presses the button again on a new activity.
 */
package com.example.screenmirering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent pressWidiButton() {
        ScreenMirrorActivity activity = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();
        activity.findViewById(R.id.widiBtn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An implicit startActivity matches only filters that include CATEGORY_DEFAULT, so the screen
     * gets both the action and that category.
     */
    private void addSettingsScreen(String action) {
        ComponentName screen = new ComponentName("com.android.settings", action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    @Test
    public void theButtonOpensWifiDisplayElseCastSettingsElseSaysNotSupported() {
        // With checkActivities on and no settings screens registered, nothing resolves, which
        // leads to the toast.
        shadowOf(app).checkActivities(true);
        assertNull(pressWidiButton());
        assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());

        addSettingsScreen("android.settings.CAST_SETTINGS");
        // Only cast settings exists, so the button falls back to it.
        assertEquals("android.settings.CAST_SETTINGS", pressWidiButton().getAction());

        addSettingsScreen("android.settings.WIFI_DISPLAY_SETTINGS");
        // Once wifi display settings also exists, it wins over cast settings.
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", pressWidiButton().getAction());
    }
}

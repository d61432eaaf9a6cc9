/*
 * Drives the home screen under Robolectric. It checks what each button starts, the fallback when
 * no store app can handle the rate link, and the storage permission request on first start. It
 * also checks the autostart dialog that appears only for certain device makers, including its
 * one-time preference flag, and checks that back opens the exit screen. start() grants the
 * permission first so that other tests see no request.
 */
package com.example.screenmirering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.screenmirering.SplashExit.activity.ExitActivity;
import com.example.screenmirering.SplashExit.activity.MainActivity;
import com.example.screenmirering.SplashExit.global.Globals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    /**
     * The Robolectric application, shared by the helpers and assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the home screen with storage permission granted, so that it asks for nothing. */
    private MainActivity start() {
        // Granting the permission before setup stops onCreate from requesting it, so the
        // permission test can compare a start with the grant and one without.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startRateAndMoreAppsOpenTheirScreensWithoutAnAd() {
        MainActivity main = start();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.iv_start).performClick();
        // getNextStartedActivity removes each intent as it reads it, so the three checks look at
        // the three clicks in order.
        assertEquals(ScreenMirrorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_rate).performClick();
        // The rate link is built from the running package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        main.findViewById(R.id.iv_creation).performClick();
        // More apps opens the link stored in the morefrd string resource.
        assertEquals(app.getString(R.string.morefrd), shadow.getNextStartedActivity().getDataString());

        // A second of idle time starts nothing more, so none of the three clicks leads to a
        // delayed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void rateWithoutAStoreShowsAToast() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, which drives the rate button into its toast branch.
        shadowOf(app).checkActivities(true);
        MainActivity main = start();
        main.findViewById(R.id.iv_rate).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartWithoutStoragePermissionAsksForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request uses code 1 and asks only for READ_EXTERNAL_STORAGE.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A start with the permission already granted makes no request at all.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void autostartDialogOpensTheMakersScreenOnceAndNeverShowsAgain() {
        // Sets a manufacturer for which the home screen offers an autostart dialog.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registers the maker's autostart screen so that the explicit intent can resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        MainActivity main = start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.txtDescription2)).getText().toString();
        assertTrue(text.contains(app.getString(R.string.description1)));
        // The description has its placeholder filled, so no raw "%s" remains.
        assertFalse(text.contains("%s"));

        dialog.findViewById(R.id.txtOk).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(autostart, opened.getComponent());
        // The intent carries this package under "extra_pkgname" so the opened screen targets this
        // app.
        assertEquals(app.getPackageName(), opened.getStringExtra("extra_pkgname"));
        assertFalse(dialog.isShowing());
        // OK stores isPermission as true, and later starts read that flag.
        assertTrue(Globals.getPrefBoolean(app, "isPermission"));

        start();
        // The latest dialog is still the old one, so the second start showed no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void autostartOkWithoutTheMakersScreenOnlyClosesTheDialog() {
        // A maker that gets the dialog but whose screen is not registered here. OK then starts
        // nothing, yet it still closes the dialog and stores the flag.
        ShadowBuild.setManufacturer("oppo");
        MainActivity main = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtOk).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertTrue(Globals.getPrefBoolean(app, "isPermission"));
    }

    @Test
    public void otherMakersGetNoAutostartDialog() {
        ShadowBuild.setManufacturer("Google");
        start();
        // ShadowDialog records no dialog at all for this maker.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensTheExitScreenInANewTask() {
        MainActivity main = start();
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set and allows any
        // others.
        assertEquals(flags, exit.getFlags() & flags);
    }
}

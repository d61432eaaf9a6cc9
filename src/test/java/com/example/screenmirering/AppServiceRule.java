package com.example.screenmirering;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import appservice.AppService;

import com.example.screenmirering.SplashExit.gcm.MyGcmListenerService;
import com.example.screenmirering.SplashExit.global.Globals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in app service on a free port with a fresh data folder, points Globals.strURL at
 * it, and clears the app's static state that an earlier test left behind.
 */
public class AppServiceRule extends TemporaryFolder {
    public AppService service;

    @Override
    protected void before() throws Throwable {
        super.before();
        service = new AppService(0, getRoot().toPath());
        Globals.strURL = service.baseUrl();
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.privacyPolicy = null;
        MyGcmListenerService.listGcmModels = new ArrayList<>();
    }

    @Override
    protected void after() {
        service.stop();
        super.after();
    }

    /** Gives the service a list for a name as Globals holds it, such as Globals.splashstr. */
    public void list(String globalsName, String... names) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"").append(link(name)).append("\",\"icon_link\":\"\"}");
        }
        Path folder = Files.createDirectories(getRoot().toPath().resolve(Globals.APP_ID));
        Files.write(folder.resolve(globalsName.replace("app_link/", "") + ".json"),
                json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("links.properties"),
                "privacy_link=http://policy.example/privacy\nac_link=http://apps.example/account\n".getBytes(StandardCharsets.UTF_8));
    }

    public static String link(String name) {
        return "market://details?id=app." + name.toLowerCase();
    }

    /** Starts the activity and has Android tell it the connectivity, as it does on each resume. */
    public static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, as replies from the service come in. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

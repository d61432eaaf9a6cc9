/*
 * Tests the promoted-app lists against the app service that AppServiceRule runs. The home screen's
 * three-column RecyclerView and the exit screen's GridView fill from a reply, open each app's link
 * when tapped, and refill from the saved reply when offline. The tests also cover status-false and
 * failed replies, the toast shown when no activity can open a link, the exit screen's yes and no
 * buttons, and the privacy link that opens in WebActivity. Each offline check first runs once
 * online and then replaces the static list, so the saved reply is the only source left.
 */
package com.example.screenmirering;

import static com.example.screenmirering.AppServiceRule.link;
import static com.example.screenmirering.AppServiceRule.start;
import static com.example.screenmirering.AppServiceRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.screenmirering.SplashExit.activity.ExitActivity;
import com.example.screenmirering.SplashExit.activity.MainActivity;
import com.example.screenmirering.SplashExit.activity.WebActivity;
import com.example.screenmirering.SplashExit.global.Globals;
import com.example.screenmirering.SplashExit.model.AppList;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {
    @Rule
    public AppServiceRule appService = new AppServiceRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clearing the active network makes the activities see no connection on their next start.
     */
    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not yet set counts as empty rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String name(RecyclerView list, int position) {
        // Measuring and laying out the view on a 1080x1920 frame binds the visible holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void homeListComesFromTheServiceAndATapOpensTheAppsLink() throws Exception {
        // Globals.splashstr is the name AppServiceRule turns into the file the home list is read
        // from.
        appService.list(Globals.splashstr, "Alpha", "Beta", "Gamma");
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rvApplist);
        // The home list is a grid three columns wide.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The adapter fills only after the reply arrives on the main looper, so the test polls.
        waitUntil(() -> count(list) == 3);
        assertEquals("Beta", name(list, 1));
        // Position 1 is Beta, the second name given to the service.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link("Beta"), opened.getDataString());
    }

    @Test
    public void homeListOfflineComesFromTheSavedReply() throws Exception {
        // The online start saves the reply. Swapping in a new empty list and going offline then
        // leaves only that saved copy to rebuild the list from.
        appService.list(Globals.splashstr, "Alpha", "Beta");
        RecyclerView online = start(MainActivity.class).findViewById(R.id.rvApplist);
        waitUntil(() -> count(online) == 2);
        Globals.splashAppList = new ArrayList<>();
        goOffline();

        RecyclerView list = start(MainActivity.class).findViewById(R.id.rvApplist);
        assertEquals(2, count(list));
        assertEquals("Alpha", name(list, 0));
    }

    @Test
    public void aReplyWithStatusFalseOrAFailedRequestLeavesTheHomeListEmpty() throws Exception {
        // Round 0 runs against a service with no list for this app; round 1 stops the service so
        // the request fails. Neither round fills the list or finishes the activity.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                appService.service.stop();
            }
            ArrayList<AppList> before = Globals.splashAppList;
            MainActivity main = start(MainActivity.class);
            // Compares references: the test waits until the code assigns a new list object, which
            // marks the reply or failure as handled.
            waitUntil(() -> Globals.splashAppList != before);
            assertEquals(0, count(main.findViewById(R.id.rvApplist)));
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void exitGridOnlineAndOfflineOpensLinksAndYesAndNoLeave() throws Exception {
        appService.list(Globals.exitstr, "Delta", "Echo");
        ExitActivity exit = start(ExitActivity.class);
        GridView grid = exit.findViewById(R.id.gvAppList);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position and id 1 pick Echo.
        grid.performItemClick(null, 1, 1);
        assertEquals(link("Echo"), shadowOf(exit).getNextStartedActivity().getDataString());

        exit.onBackPressed();
        // Back alone does not leave the exit screen; it has to be answered with yes or no.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnYes).performClick();
        // Yes sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        Globals.exitAppList = new ArrayList<>();
        goOffline();
        exit = start(ExitActivity.class);
        GridView offline = exit.findViewById(R.id.gvAppList);
        // Offline, the grid fills at once from the saved reply, with no wait.
        assertEquals(2, offline.getAdapter().getCount());
        exit.findViewById(R.id.btnNo).performClick();
        // No returns to MainActivity and finishes the exit screen.
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitGridToastsWhenNothingCanOpenTheLink() throws Exception {
        appService.list(Globals.exitstr, "Delta");
        // With checkActivities on, the market link resolves to nothing, so the click shows the
        // toast instead of starting an activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ExitActivity exit = start(ExitActivity.class);
        GridView grid = exit.findViewById(R.id.gvAppList);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensTheReplysPrivacyLink() throws Exception {
        appService.list(Globals.exitstr, "Delta");
        ExitActivity exit = start(ExitActivity.class);
        waitUntil(() -> Globals.privacyPolicy != null);
        exit.findViewById(R.id.txtPrivacyPolicy).performClick();
        Intent web = shadowOf(exit).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // WebActivity loads exactly the privacy link from the reply.
        assertEquals("http://policy.example/privacy", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

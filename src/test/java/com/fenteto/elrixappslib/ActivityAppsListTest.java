/*
 * Checks ActivityAppsList end to end under Robolectric, against a server that TestSupport starts
 * over a temporary copy of the apps data. Because the data is a copy, a test can append to it or
 * overwrite it before the next load. Most tests go through launchAndLoad, which builds the
 * activity and waits until the list holds the expected number of rows. They then reach rows
 * through row, which scrolls to a position and idles the looper so the row's view holder exists.
 * Started activities are read back in order with nextStarted, network state is faked through the
 * ConnectivityManager shadow, and tearDown stops whichever server the field holds, including one
 * started anew mid-test.
 */
package com.fenteto.elrixappslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import belletia.indian.republic.day.photo.TestSupport;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityAppsListTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandInServer server;
    /**
     * The copied data file at stubs/data/apps.tsv inside the temporary folder; tests write to it
     * to change what the server answers next.
     */
    private File apps;
    private ActivityAppsList activity;

    /** A server over a copy of the apps data, so that a test can change what it answers. */
    @Before
    public void setUp() throws Exception {
        // The data folder is made before the copy because Files.copy does not create parent
        // directories.
        File stubs = temp.newFolder("stubs");
        new File(stubs, "data").mkdir();
        apps = new File(stubs, "data/apps.tsv");
        Files.copy(new File("stubs/data/apps.tsv").toPath(), apps.toPath());
        server = TestSupport.startServer(stubs);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private RecyclerView launchAndLoad(final int rows) throws Exception {
        activity = Robolectric.buildActivity(ActivityAppsList.class).setup().get();
        // Both parts are needed: the count shows the data arrived, and the child count shows that
        // a layout pass placed rows.
        TestSupport.waitFor(rows + " apps", () -> list().getAdapter().getItemCount() == rows && list().getChildCount() > 0);
        return list();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first and then idling the main looper lets a layout pass bind the row;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call takes the next started intent off the shadow's queue, so successive calls
        // match the clicks in the order they were made.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi network info whose detailed state and plain state both follow the flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void rowsShowEachAppAndTheButtonForItsState() throws Exception {
        RecyclerView list = launchAndLoad(3);
        assertEquals("Republic Day Photos", text(list, 0, R.id.txtTitle));
        assertEquals("10,000+", text(list, 0, R.id.txtDownloadCount));
        assertEquals("4.5", text(list, 0, R.id.txtRate));
        assertTrue(text(list, 0, R.id.txtShortDesc).startsWith("Photos, GIFs"));
        assertEquals("Open App", text(list, 0, R.id.txtnStall));
        assertEquals("Install App", text(list, 1, R.id.txtnStall));
        assertEquals("Open WebSite", text(list, 2, R.id.txtnStall));
    }

    @Test
    public void tapsLaunchTheInstalledAppOpenTheStoreOrTheSite() throws Exception {
        RecyclerView list = launchAndLoad(3);
        row(list, 0).findViewById(R.id.relativeMain).performClick();
        Intent launch = nextStarted();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // The launch intent may name the app through its package or through its component, so
        // either one is accepted.
        assertEquals("belletia.indian.republic.day.photo", launch.getPackage() != null ? launch.getPackage() : launch.getComponent().getPackageName());

        row(list, 1).findViewById(R.id.txtnStall).performClick();
        assertEquals("market://details?id=belletia.indian.independence.day.frames", nextStarted().getDataString());

        row(list, 2).findViewById(R.id.txtnStall).performClick();
        Intent site = nextStarted();
        assertEquals(server.getBaseUrl() + "/files/index.html", site.getDataString());
        assertTrue(site.hasCategory(Intent.CATEGORY_BROWSABLE));

        // From here on, startActivity fails when no activity resolves the intent, which is what
        // makes the website tap end in the toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 2).findViewById(R.id.relativeMain).performClick();
        assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast());

        // Without a store app, only a browser: the store's web page opens.
        String web = "https://play.google.com/store/apps/details?id=belletia.indian.independence.day.frames";
        // Registers a browser only for the store's web URL; the market URL still resolves to
        // nothing, and the test expects the activity to fall back to this page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        row(list, 1).findViewById(R.id.txtnStall).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void shareSendsTheAppThroughWhatsApp() throws Exception {
        RecyclerView list = launchAndLoad(3);
        row(list, 1).findViewById(R.id.imageShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("Independence Day Frames\n\nPhoto frames for 15th August."));
        assertTrue(body.contains("details?id=belletia.indian.independence.day.frames"));
    }

    @Test
    public void pullToRefreshReloadsTheListAndAFailedOneKeepsItsRows() throws Exception {
        launchAndLoad(3);
        // Appends one tab-separated row, taking the data from three rows to four.
        Files.write(apps.toPath(), "4\tNew App\t\tNew.\t1+\t5\tnew.app\t\tapp\n".getBytes(), StandardOpenOption.APPEND);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field; calling
        // that listener directly starts the refresh the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waiting for the spinner to stop as well makes sure this refresh has finished before the
        // server goes down below.
        TestSupport.waitFor("4 apps", () -> list().getAdapter().getItemCount() == 4 && !swipe.isRefreshing());

        // With the server stopped, the refresh fails; the test expects the error dialog to show
        // while the four rows from before stay.
        server.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.waitFor("server dialog", () -> ShadowDialog.getLatestDialog() != null && !swipe.isRefreshing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkTheDialogRetriesOnceItIsBack() throws Exception {
        // The network is off before setup, so the dialog is already showing once the activity is
        // built, and no wait is needed.
        setNetwork(false);
        activity = Robolectric.buildActivity(ActivityAppsList.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView retry = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
        setNetwork(true);
        // The network is back before the click, so the retry goes on to load; the dialog is
        // expected to be closed straight after the click.
        retry.performClick();
        assertFalse(dialog.isShowing());
        TestSupport.waitFor("3 apps", () -> list().getAdapter().getItemCount() == 3);
    }

    @Test
    public void serverDownShowsCancelAndTryAgain() throws Exception {
        server.stop();
        activity = Robolectric.buildActivity(ActivityAppsList.class).setup().get();
        TestSupport.waitFor("server dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(dialog.isShowing());

        // apps is stubs/data/apps.tsv, so its grandparent is the stubs folder; assigning the field
        // makes tearDown stop this new server.
        server = TestSupport.startServer(apps.getParentFile().getParentFile());
        dialog.findViewById(R.id.txtAgain).performClick();
        TestSupport.waitFor("3 apps", () -> list().getAdapter().getItemCount() == 3);
    }

    @Test
    public void aMsgcodeOtherThanZeroShowsTheServersMessage() throws Exception {
        // Overwrites the data with only a header line and no rows; the test expects the nodata
        // view to show the server's message.
        Files.write(apps.toPath(), "id\ttitle\n".getBytes());
        activity = Robolectric.buildActivity(ActivityAppsList.class).setup().get();
        TextView nodata = (TextView) activity.findViewById(R.id.nodata);
        TestSupport.waitFor("message", () -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("No more data found", nodata.getText().toString());
    }

    @Test
    public void menuOpensTheDevelopersStorePage() throws Exception {
        launchAndLoad(3);
        // Calls the menu handler directly with a fake item that carries the action_apps id, so no
        // menu has to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_apps));
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }
}

/*
 * Runs GIFPagerActivity under Robolectric against a local server from TestSupport that serves the
 * GIFs, and checks its start page, its storage request with code 7 and the folder it makes, and
 * its toolbar actions: download, share, view and set as wallpaper, including the wallpaper
 * permission requests with codes 150 and 160 and a server that is down. Each test gets a fresh
 * server and clears FileProvider's cached roots first; open builds the launch intent, and helpers
 * pick menu items, wait for toasts and skip the permission activities when reading what was
 * started.
 */
package belletia.indian.republic.day.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GIFPagerActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // FileProvider keeps the storage root of the first test, and each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stops the server each test started, so the next setUp can start its own.
        server.stop();
    }

    /**
     * URLs are 1-based and two-digit while position is 0-based: open(2, 1) lists gif_01.gif and
     * gif_02.gif and starts on gif_02.gif.
     */
    private GIFPagerActivity open(int count, int position) {
        ArrayList<String> gifs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            gifs.add(server.getBaseUrl() + String.format("/files/gif_%02d.gif", i));
        }
        Intent intent = new Intent().putStringArrayListExtra("lists", gifs).putExtra("imgPOS", position);
        // setup() takes the activity through create, start and resume, so its pager and menu are
        // ready.
        return Robolectric.buildActivity(GIFPagerActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtTheGivenPageOfTheList() {
        GIFPagerActivity activity = open(2, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Named by the 0-based page index, not by the GIF's file name: page 1 of open(2, 1) is
     * gif_02.gif, saved as image_1.gif.
     */
    private static File saved(int page) {
        return new File(Environment.getExternalStorageDirectory(), "RepublicDayIndia/image_" + page + ".gif");
    }

    /** Opens the viewer and answers its storage request with a grant, as the user would. */
    private GIFPagerActivity openWithStorage(int count, int position) {
        GIFPagerActivity activity = open(count, position);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Code 7 is the request code the viewer uses for storage, as asksForStorageAtStart checks.
        activity.onRequestPermissionsResult(7, STORAGE, new int[]{GRANTED, GRANTED});
        return activity;
    }

    private static MenuItem menuItem(GIFPagerActivity activity, int id) {
        // Runs pending main-thread work first, so the toolbar menu reflects the latest
        // invalidateOptionsMenu.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.largeTool)).getMenu();
        return menu.findItem(id);
    }

    private static void select(GIFPagerActivity activity, int id) {
        // Calls the handler directly with the item, whether or not the item is enabled.
        activity.onOptionsItemSelected(menuItem(activity, id));
    }

    private static void waitForToast(String prefix) throws Exception {
        // Matches by prefix, since the saved-path toast ends with a path that differs per page;
        // TestSupport.waitFor polls until the condition holds.
        TestSupport.waitFor("toast " + prefix, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    /** The toast follows the decode, the scaling and WallpaperManager.setBitmap. */
    private void assertWallpaperSet() throws Exception {
        TestSupport.waitFor("wallpaper", () -> "WallPaper Set !".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity started, passing over the permission requests, which start one too. */
    private static Intent nextStarted(GIFPagerActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Each call consumes one started activity, so a later call sees only what was started
        // after it.
        while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        // Null when nothing else was started.
        return started == null ? null : started.intent;
    }

    @Test
    public void asksForStorageAtStartAndMakesTheFolderOnceGranted() {
        GIFPagerActivity activity = open(2, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Before the grant the RepublicDayIndia folder does not exist; the grant result alone
        // creates it.
        assertFalse(saved(0).getParentFile().exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(7, STORAGE, new int[]{GRANTED, GRANTED});
        assertTrue(saved(0).getParentFile().isDirectory());
    }

    @Test
    public void downloadSavesThePagesGifWhenStorageWasGrantedBeforeTheViewerOpened() throws Exception {
        // With storage granted before launch, the folder is made at start without any permission
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        GIFPagerActivity activity = open(2, 1);
        assertTrue(saved(1).getParentFile().isDirectory());
        select(activity, R.id.action_download);
        waitForToast("Image saved as: ");
        assertEquals("Image saved as: " + saved(1).getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Page 1 is the second URL, so the saved bytes must equal gif_02.gif from the stubs
        // folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/gif_02.gif").toPath()), Files.readAllBytes(saved(1).toPath()));
    }

    @Test
    public void aFailedDownloadIsReportedAndLeavesNothingToViewShareOrSet() throws Exception {
        GIFPagerActivity activity = openWithStorage(2, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_HINTS);
        // With the server down, each action's download fails before any file is written.
        server.stop();
        for (int id : new int[]{R.id.action_download, R.id.action_update_share, R.id.action_setas_wallpaper}) {
            // Resetting makes waitForToast see this action's toast, not the previous one's.
            ShadowToast.reset();
            select(activity, id);
            waitForToast("Something Wrong !");
            assertFalse(saved(0).exists());
        }
        // None of the actions went on to start a viewer, a chooser or any other activity.
        assertNull(nextStarted(activity));
    }

    @Test
    public void viewOpensTheSavedFileAndStaysDisabledWithoutOne() throws Exception {
        GIFPagerActivity activity = openWithStorage(2, 0);
        MenuItem view = menuItem(activity, R.id.action_view_gallery);
        // There is no saved file for page 0 yet, so the item is disabled; calling the handler
        // anyway only toasts and changes nothing.
        assertFalse(view.isEnabled());
        activity.onOptionsItemSelected(view);
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isEnabled());

        // Puts a file where the viewer would save page 0, then rebuilds the menu so the item's
        // enabled state is worked out again.
        Files.copy(new File("stubs/files/gif_01.gif").toPath(), saved(0).toPath());
        activity.invalidateOptionsMenu();
        view = menuItem(activity, R.id.action_view_gallery);
        assertTrue(view.isEnabled());
        activity.onOptionsItemSelected(view);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/*", intent.getType());
        // The file reaches the viewer as a content URI under the app's FileProvider authority, not
        // as a file path.
        assertEquals("belletia.indian.republic.day.photo.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("RepublicDayIndia/image_0.gif"));
    }

    @Test
    public void shareDownloadsAMissingFileThenSharesItThroughTheProvider() throws Exception {
        GIFPagerActivity activity = openWithStorage(2, 1);
        select(activity, R.id.action_update_share);
        Intent[] chooser = new Intent[1];
        // The download runs in the background, so the chooser is polled for; the array lets the
        // lambda keep the intent it found.
        TestSupport.waitFor("chooser", () -> (chooser[0] = nextStarted(activity)) != null);
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(saved(1).isFile());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("belletia.indian.republic.day.photo.provider", stream.getAuthority());

        // The file now exists, so this share starts its chooser at once, with no wait.
        select(activity, R.id.action_update_share);
        share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_share_message)));
        assertEquals("image/*", share.getType());
    }

    @Test
    public void setAsWallpaperDownloadsWhenNeededAndSetsTheFrame() throws Exception {
        GIFPagerActivity activity = openWithStorage(2, 0);
        // With the hints permission granted up front no request is made, and the wallpaper is set
        // straight after the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_HINTS);
        select(activity, R.id.action_setas_wallpaper);
        assertWallpaperSet();
        assertTrue(saved(0).isFile());
    }

    @Test
    public void wallpaperPermissionResultFinishesTheJobOrOffersSettings() throws Exception {
        GIFPagerActivity activity = openWithStorage(2, 0);
        String[] hints = {Manifest.permission.SET_WALLPAPER_HINTS};
        // No file yet: it downloads, then asks with code 160, and a denial offers the settings.
        select(activity, R.id.action_setas_wallpaper);
        TestSupport.waitFor("request 160", () -> shadowOf(activity).getLastRequestedPermission().requestCode == 160);
        activity.onRequestPermissionsResult(160, hints, new int[]{DENIED});
        assertEquals("Wallpaper Permission Denied!", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the denial dialog leads to the app's details screen in system
        // settings; the looper idle runs the click's work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:belletia.indian.republic.day.photo", settings.getDataString());

        // The file is there now: it asks with code 150, and a grant sets the wallpaper.
        select(activity, R.id.action_setas_wallpaper);
        // The file exists, so the request is made at once with no download first and no waiting.
        assertEquals(150, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(hints);
        activity.onRequestPermissionsResult(150, hints, new int[]{GRANTED});
        assertWallpaperSet();
    }

    @Test
    public void everyTenthPageGoesToTheAdStandInAndTheViewerKeepsWorking() {
        GIFPagerActivity activity = open(12, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Jumps straight to page 10 without smooth scrolling, and the looper idle runs the work
        // that the page change posts.
        pager.setCurrentItem(10, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, pager.getCurrentItem());
        // The banner container stays empty and the activity keeps running after the tenth page.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
        assertFalse(activity.isFinishing());
    }
}

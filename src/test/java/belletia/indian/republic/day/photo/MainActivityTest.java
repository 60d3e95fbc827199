/*
 * Runs MainActivity under Robolectric against a local server from TestSupport that serves the
 * lists from TSV files, and checks each tab's first page, paging on scroll, a failed page's dialog
 * with Try again and Cancel, a server that is down at launch, a non-zero status, and what tapping
 * rows of each tab starts. showTab turns the pager and polls until the tab's fragment has a list
 * with the wanted row count and laid-out children; list and fragment find a tab by its fragment
 * class in the support fragment manager, and child reads a view of a bound row.
 */
package belletia.indian.republic.day.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fenteto.elrixappslib.ActivityAppsList;

import fragment.RecyclerViewGifsFragment;
import fragment.RecyclerViewPhotosFragment;
import fragment.RecyclerViewQuotesFragment;
import fragment.RecyclerViewSongsFragment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the per-test data folders of the tests that change what the server serves.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void launch() {
        // Built in each test rather than in setUp, so a test can stop or replace the server before
        // the first fragments load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab of the fragment class and waits until its list holds the count. */
    private RecyclerView showTab(int tab, Class<? extends Fragment> type, final int count) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // Waits for both the count and laid-out children, so that child() finds bound rows and
        // scrolls have views to move.
        TestSupport.waitFor(type.getSimpleName() + " rows", () -> list(type) != null
                && list(type).getAdapter().getItemCount() == count && list(type).getChildCount() > 0);
        return list(type);
    }

    /** The list of the fragment of that class, or null while it has no view. */
    private RecyclerView list(Class<? extends Fragment> type) {
        Fragment fragment = fragment(type);
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first match, or null when the pager has not made that tab's fragment yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static View child(RecyclerView list, int position, int id) {
        // The position must be bound, since findViewHolderForAdapterPosition returns null for a
        // row with no view holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Intent nextStarted() {
        // Reads from the application, which sees activities started by any activity or fragment,
        // and consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheFirstPageOfEveryTabFromTheServer() throws Exception {
        launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // getCount is 4, so positions 0 to 3 run from Photos to Songs.
        assertEquals("Photos", pager.getAdapter().getPageTitle(0));
        assertEquals("Songs", pager.getAdapter().getPageTitle(3));
        // Each tab's first page from the stubs folder holds 10 rows.
        showTab(0, RecyclerViewPhotosFragment.class, 10);
        showTab(1, RecyclerViewGifsFragment.class, 10);
        RecyclerView quotes = showTab(2, RecyclerViewQuotesFragment.class, 10);
        assertTrue(((TextView) child(quotes, 0, R.id.txtMsg)).getText().toString().startsWith("Happy Republic Day!"));
        RecyclerView songs = showTab(3, RecyclerViewSongsFragment.class, 10);
        assertEquals("Patriotic Song 01", ((TextView) child(songs, 0, R.id.txtName)).getText().toString());

        RoboMenu menu = new RoboMenu(activity);
        // The item's intent is what the platform starts when the item is selected.
        activity.onCreateOptionsMenu(menu);
        assertEquals(ActivityAppsList.class.getName(), menu.getItem(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        launch();
        RecyclerView quotes = showTab(2, RecyclerViewQuotesFragment.class, 10);
        // A large downward scroll reaches the end, so onScrolled sees dy > 0 with the last row on
        // screen and page 1 is asked for.
        quotes.scrollBy(0, 100000);
        // Page 1 of the quotes adds 3 rows, for 13 in all.
        showTab(2, RecyclerViewQuotesFragment.class, 13);
        quotes.scrollToPosition(12);
        // Row 12 is the last appended row; it is scrolled into view and waited for until bound
        // before its text is read.
        TestSupport.waitFor("last quote bound", () -> quotes.findViewHolderForAdapterPosition(12) != null);
        assertTrue(((TextView) child(quotes, 12, R.id.txtMsg)).getText().toString().contains("justice, liberty"));
    }

    /** Scrolls the list up a little, then to its end, so that the scroll reaches the end again. */
    private static void scrollToEnd(RecyclerView list) {
        // A list already at its end would not move on a further downward scroll, so onScrolled
        // would get no dy > 0 and no page would be asked for.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
    }

    /** Scrolls to the end and waits for the server dialog after the last one. */
    private static Dialog scrollToEndUntilTheDialog(RecyclerView list) throws Exception {
        // Remembered so that a dialog left from an earlier failure is not taken for the new one.
        final Dialog previous = ShadowDialog.getLatestDialog();
        scrollToEnd(list);
        return nextDialog(previous);
    }

    private static Dialog nextDialog(final Dialog previous) throws Exception {
        // Polls until a different dialog is the latest and showing.
        TestSupport.waitFor("server dialog", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFailedPageIsAskedForAgainByTryAgainOrTheNextScrollAndNoRowIsLost() throws Exception {
        // Every list twice over, so that each tab has a second and a third page to fail.
        File stubs = temp.newFolder("stubs");
        new File(stubs, "data").mkdir();
        // Only the data files are rewritten; the media files are linked from the stubs folder.
        Files.createSymbolicLink(new File(stubs, "files").toPath(), new File("stubs/files").getAbsoluteFile().toPath());
        String[] calls = {"january_images", "january_gif", "january_message", "january_songs"};
        List<Class<? extends Fragment>> tabs = Arrays.asList(RecyclerViewPhotosFragment.class,
                RecyclerViewGifsFragment.class, RecyclerViewQuotesFragment.class, RecyclerViewSongsFragment.class);
        int[] totals = new int[calls.length];
        for (int i = 0; i < calls.length; i++) {
            List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/data/" + calls[i] + ".tsv").toPath()));
            // Appends every data row again without the header line: a file of a header and N rows
            // becomes 2N + 1 lines, so totals holds 2N.
            lines.addAll(lines.subList(1, lines.size()));
            totals[i] = lines.size() - 1;
            Files.write(new File(stubs, "data/" + calls[i] + ".tsv").toPath(), lines);
        }
        server.stop();
        // A fresh server serves the doubled files for the rest of the test.
        server = TestSupport.startServer(stubs);
        launch();
        for (int tab = 0; tab < tabs.size(); tab++) {
            Class<? extends Fragment> type = tabs.get(tab);
            RecyclerView list = showTab(tab, type, 10);
            if (tab + 1 < tabs.size()) {
                // The pager has made the next tab too: its first page comes before the server stops.
                final Class<? extends Fragment> next = tabs.get(tab + 1);
                TestSupport.waitFor("next tab", () -> list(next) != null && list(next).getAdapter().getItemCount() == 10);
            }

            // Page 1 fails, and Try again fails too: the rows stay. Then Try again loads it.
            server.stop();
            Dialog dialog = scrollToEndUntilTheDialog(list);
            dialog.findViewById(R.id.txtAgain).performClick();
            // Try again asked for page 1 again with the server still down, so a second dialog
            // appears and the 10 rows stay.
            dialog = nextDialog(dialog);
            assertEquals(10, list.getAdapter().getItemCount());
            server = TestSupport.startServer(stubs);
            dialog.findViewById(R.id.txtAgain).performClick();
            // With the server back, Try again loads page 1 and the list holds 20 rows.
            list = showTab(tab, type, 20);

            // Page 2 fails and the user cancels: the next scroll asks for page 2 again.
            server.stop();
            scrollToEndUntilTheDialog(list).findViewById(R.id.txtCancel).performClick();
            // Cancel keeps the 20 rows and leaves the failed page counted back.
            assertEquals(20, list.getAdapter().getItemCount());
            server = TestSupport.startServer(stubs);
            scrollToEnd(list);
            // The next scroll asks for page 2 again, and the tab must then reach its full doubled
            // row count.
            showTab(tab, type, totals[tab]);
        }
    }

    @Test
    public void serverDownShowsTheDialogAndTryAgainReloads() throws Exception {
        server.stop();
        // Launched with the server down, so the first page of each fragment made at launch fails
        // and shows a dialog.
        launch();
        TestSupport.waitFor("server dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        server = TestSupport.startServer();
        dialog.findViewById(R.id.txtAgain).performClick();
        // Try again dismisses its dialog before the reload answers.
        assertTrue(!dialog.isShowing());
        // Which tab's dialog was the latest is not fixed, so the rows of every fragment with a
        // view are added up.
        TestSupport.waitFor("a tab reloaded", () -> {
            int rows = 0;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    rows += ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
                }
            }
            return rows >= 10;
        });
    }

    @Test
    public void aStatusOtherThanZeroShowsTheServersMessage() throws Exception {
        File stubs = temp.newFolder("stubs");
        new File(stubs, "data").mkdir();
        // A photos file with only its header line gives no rows, and the photos tab must then show
        // the server's message in nodata.
        Files.write(new File(stubs, "data/january_images.tsv").toPath(), "image\n".getBytes());
        server.stop();
        server = TestSupport.startServer(stubs);
        launch();
        TestSupport.waitFor("nodata", () -> {
            Fragment photos = fragment(RecyclerViewPhotosFragment.class);
            TextView nodata = photos.getView() == null ? null : (TextView) photos.getView().findViewById(R.id.nodata);
            return nodata != null && nodata.getVisibility() == View.VISIBLE
                    && "No more data found".equals(nodata.getText().toString());
        });
    }

    @Test
    public void tappingAPhotoOpensThePagerAtIt() throws Exception {
        launch();
        RecyclerView photos = showTab(0, RecyclerViewPhotosFragment.class, 10);
        // Row 3 is tapped, so the pager started from the intent must open at page 3 of the 10
        // URLs.
        child(photos, 3, R.id.card_view).performClick();
        Intent intent = nextStarted();
        assertEquals(PagerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> urls = intent.getStringArrayListExtra("lists");
        assertEquals(10, urls.size());
        // Built from the very intent the tap started, to check that imgPOS and lists carry
        // through.
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void tappingAGifOpensItsViewerAndShareSendsItsUrl() throws Exception {
        launch();
        RecyclerView gifs = showTab(1, RecyclerViewGifsFragment.class, 10);
        child(gifs, 0, R.id.card_view).performClick();
        Intent viewer = nextStarted();
        assertEquals(GIFPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("imgPOS", -1));
        // Row 1's share button sends its URL as text, so the URL ends with gif_02.gif.
        child(gifs, 1, R.id.imgshare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.getBaseUrl() + "/files/gif_02.gif", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAQuoteOpensItAndItsShareButtonsStartTheirIntents() throws Exception {
        launch();
        RecyclerView quotes = showTab(2, RecyclerViewQuotesFragment.class, 10);
        child(quotes, 2, R.id.lyt_parent).performClick();
        Intent details = nextStarted();
        assertEquals(QuotesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("imgPOS", -1));
        assertEquals(10, details.getStringArrayListExtra("lists").size());

        // This share button aims its intent at one app's package with the quote's text, while the
        // other share button opens a chooser.
        child(quotes, 2, R.id.imgwhatsapp).performClick();
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("On this day our nation"));
        child(quotes, 2, R.id.imgshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void tappingASongStartsTheAudioView() throws Exception {
        launch();
        RecyclerView songs = showTab(3, RecyclerViewSongsFragment.class, 10);
        child(songs, 1, R.id.lyt_parent).performClick();
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(server.getBaseUrl() + "/files/song_02.wav", play.getDataString());
    }
}

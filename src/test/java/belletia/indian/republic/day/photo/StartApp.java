/*
 * Drives the app so it can be looked at, without asserting anything. It starts the server through
 * TestSupport, builds MainActivity under Robolectric with native graphics, and walks every tab of
 * the ViewPager in order. For each tab it waits until shownList finds the visible RecyclerView
 * with rows laid out and picturesLoaded sees no spinner left. It then prints the row count and up
 * to three rows from describe, and draws the whole window into a PNG. The waiting lambda and the
 * printing code share the list that was found through a one-element array.
 */
package belletia.indian.republic.day.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The start command (README): runs the app against the stand-in server, prints what each tab shows
 * and writes a screenshot of each under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        System.out.println("Stand-in server at " + server.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        }
        System.out.println(titles);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // Jumping without smooth scrolling puts scrollX at the new page's left edge at once,
            // which is the value shownList matches against.
            pager.setCurrentItem(tab, false);
            // This is a one-element array because the lambda may only capture effectively final
            // locals but must hand back the list it found.
            RecyclerView[] list = new RecyclerView[1];
            TestSupport.waitFor("tab " + tab, () -> {
                list[0] = shownList(pager);
                return list[0] != null && list[0].getChildCount() > 0 && picturesLoaded(list[0]);
            });
            // The adapter count covers every row, while the child count used below covers only the
            // rows laid out on screen.
            System.out.println(pager.getAdapter().getPageTitle(tab) + ": " + list[0].getAdapter().getItemCount() + " rows");
            for (int i = 0; i < Math.min(3, list[0].getChildCount()); i++) {
                System.out.println("  " + describe(list[0].getChildAt(i)));
            }
            // A tab titled ABC gives target/screenshot-abc.png; the target folder has to exist, or
            // FileOutputStream throws.
            File png = new File("target/screenshot-" + pager.getAdapter().getPageTitle(tab).toString().toLowerCase() + ".png");
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + png.getPath());
        }
        server.stop();
    }

    /** The RecyclerView of the page that is on screen. */
    private static RecyclerView shownList(ViewPager pager) {
        // ViewPager also keeps neighbouring pages as children, so only the page whose left edge
        // equals the current scroll offset counts; null means no page is placed yet, and the wait
        // goes on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View list = page.findViewById(R.id.recyclerView);
            if (list instanceof RecyclerView && page.getLeft() == pager.getScrollX() && list.isShown()) {
                return (RecyclerView) list;
            }
        }
        return null;
    }

    /** Rows with a picture hide their spinner once it has loaded or failed. */
    private static boolean picturesLoaded(RecyclerView list) {
        // Rows without a spinner count as loaded, so an empty list gives true; the caller rules
        // that case out by asking for children first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View spinner = list.getChildAt(i).findViewById(R.id.progbar);
            if (spinner != null && spinner.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The row's texts, or the kind of picture it shows. */
    private static String describe(View row) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.txtMsg, R.id.txtName, R.id.txtSize}) {
            View view = row.findViewById(id);
            if (view instanceof TextView) {
                // Texts are joined with " | " in the order of the id array, and ids the row lacks
                // are skipped.
                text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
            }
        }
        if (text.length() == 0 && row.findViewById(R.id.imgmain) instanceof ImageView) {
            ImageView image = (ImageView) row.findViewById(R.id.imgmain);
            text.append("picture: ").append(image.getDrawable() == null ? "loading" : image.getDrawable().getClass().getSimpleName());
        }
        return text.toString();
    }
}

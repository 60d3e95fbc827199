package belletia.indian.republic.day.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GIFPagerActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GIFPagerActivity open(int count, int position) {
        ArrayList<String> gifs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            gifs.add(server.getBaseUrl() + String.format("/files/gif_%02d.gif", i));
        }
        Intent intent = new Intent().putStringArrayListExtra("lists", gifs).putExtra("imgPOS", position);
        return Robolectric.buildActivity(GIFPagerActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtTheGivenPageOfTheList() {
        GIFPagerActivity activity = open(2, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}

package belletia.indian.republic.day.photo;

import adapter.MsgPagerAdapter;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

/**
 * One quote a page, opened like PagerActivity with the messages in "lists".
 */
public class QuotesDetailsActivity extends PagerActivity {

    @Override
    protected PagerAdapter createAdapter(ArrayList<String> list) {
        return new MsgPagerAdapter(this, list);
    }
}

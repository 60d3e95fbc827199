/*
 * Shows four tabs in a ViewPager, each a list fragment made by its newInstance when
 * FragmentPagerAdapter first needs that position, titled from TITLES, and adds an options item
 * that opens the apps list activity. The adapter also remembers the current page's fragment and,
 * each time it changes, sends that fragment setUserVisibleHint(true) again after the pager's
 * layout pass.
 */
package belletia.indian.republic.day.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.ViewGroup;

import com.fenteto.elrixappslib.ActivityAppsList;

import fragment.RecyclerViewGifsFragment;
import fragment.RecyclerViewPhotosFragment;
import fragment.RecyclerViewQuotesFragment;
import fragment.RecyclerViewSongsFragment;

/**
 * The launcher: the Photos, GIFs, Quotes and Songs tabs, and a menu item for the developer's apps.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its length sets the tab count, and its order must match the cases in getItem.
     */
    private static final String[] TITLES = {"Photos", "GIFs", "Quotes", "Songs"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // The last object made primary; setPrimaryItem is called often for the same page, and
            // this keeps the posted hint to one per page change.
            private Object primary;

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return RecyclerViewPhotosFragment.newInstance();
                    case 1:
                        return RecyclerViewGifsFragment.newInstance();
                    case 2:
                        return RecyclerViewQuotesFragment.newInstance();
                    // Position 3 lands here, since getCount allows only positions 0 to 3.
                    default:
                        return RecyclerViewSongsFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                if (object == primary) {
                    return;
                }
                primary = object;
                // The Photos tab loads from setUserVisibleHint(true) only once its view is shown,
                // which is after this call, so the hint is given again when the pager has laid out.
                final Fragment fragment = (Fragment) object;
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.setUserVisibleHint(true);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no click handling of its own; the platform starts its intent when it is
        // selected and onOptionsItemSelected does not consume it.
        menu.add("Developer's Apps").setIntent(new Intent(this, ActivityAppsList.class));
        return true;
    }
}

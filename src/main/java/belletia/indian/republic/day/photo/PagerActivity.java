/*
 * Shows a ViewPager filled by createAdapter with the "lists" URLs and turns to the "imgPOS" page,
 * 0 by default; subclasses such as QuotesDetailsActivity change only the adapter.
 */
package belletia.indian.republic.day.photo;

import adapter.GalleryPagerAdapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Full-screen photos: extras "lists" (the image URLs) and "imgPOS" (the page to open at).
 */
public class PagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        // A view needs an id for its state to be saved, and tests find the pager by R.id.pager.
        viewPager.setId(R.id.pager);
        setContentView(viewPager);
        viewPager.setAdapter(createAdapter(getIntent().getStringArrayListExtra("lists")));
        // Runs after setAdapter, since ViewPager ignores setCurrentItem while it has no adapter.
        viewPager.setCurrentItem(getIntent().getIntExtra("imgPOS", 0));
    }

    protected PagerAdapter createAdapter(ArrayList<String> list) {
        return new GalleryPagerAdapter(this, list);
    }
}

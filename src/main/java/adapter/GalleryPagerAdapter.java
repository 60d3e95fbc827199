/*
 * Pages through a list of image URLs in a ViewPager, inflating one page per position and loading
 * its image with Picasso. The page's progress bar is hidden once the load succeeds or fails. Each
 * page's root view also serves as the key object the pager tracks, so isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import belletia.indian.republic.day.photo.R;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    protected ArrayList<String> list;
    private LayoutInflater inflater;
    protected Context context;

    public GalleryPagerAdapter(Context context, ArrayList<String> lastList) {
        this.context = context;
        this.list = lastList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pager_gallery_item_normal,
                container, false);

        ImageView displayImage = (ImageView) view.findViewById(R.id.largeIV);

        final ProgressBar progbar=(ProgressBar)view.findViewById(R.id.progbar);

        try {
            // An empty URL skips loading, so that page keeps its progress bar showing. A null
            // entry throws here, and the catch below still lets the page be added.
            if (!list.get(position).isEmpty()) {
                String fUrl = list.get(position);
                // A fixed host prefix is stripped when present, and the rest of the string is what
                // Picasso loads.
                if (fUrl.contains("http://droidapi.example/Kites/Images/")) {
                    fUrl = fUrl.replace("http://droidapi.example/Kites/Images/", "");
                }
                Log.e("GalleryPagerAdapter", list.get(position) + " ");
                // fit() scales the image to the ImageView's measured size, and noFade() shows it
                // without the fade-in.
                Picasso.with(context).load(fUrl).placeholder(R.drawable.tarnspatent_bg).noFade().fit().into(displayImage,new Callback() {
                            @Override
                            public void onSuccess() {
                                progbar.setVisibility(View.GONE);
                            }
                            @Override
                            public void onError() {
                                progbar.setVisibility(View.GONE);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of the page layout must be a RelativeLayout for this cast to succeed.
        container.removeView((RelativeLayout) object);

    }
}

/*
 * Builds each page of a ViewPager over a list of GIF URLs: instantiateItem inflates the page
 * layout, asks Glide for an animated GIF of the trimmed URL into the page's ImageView, and hides
 * the page's progress bar from a request listener whichever way the load ends. The context and
 * list fields it reads come from GalleryPagerAdapter, which this class fills through its
 * constructor.
 */
package adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import belletia.indian.republic.day.photo.R;

import java.util.ArrayList;

/**
 * Pager over GIF URLs. Each page plays its GIF animated with Glide and shows a progress bar until
 * the load succeeds or fails.
 */
public class GifGalleryPagerAdapter extends GalleryPagerAdapter {

    public GifGalleryPagerAdapter(Context context, ArrayList<String> lastList) {
        super(context, lastList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pager_gallery_item_normal, container, false);
        ImageView displayImage = (ImageView) view.findViewById(R.id.largeIV);
        final ProgressBar progbar = (ProgressBar) view.findViewById(R.id.progbar);

        // An empty URL starts no Glide request, so the page keeps the image and progress bar as
        // the layout inflated them.
        if (!list.get(position).isEmpty()) {
            // asGif makes Glide decode the file as an animated GifDrawable, which is why the
            // listener is typed on GifDrawable; trim drops whitespace around the URL before it is
            // loaded.
            Glide.with(context)
                    .asGif()
                    .apply(RequestOptions.placeholderOf(R.drawable.tarnspatent_bg))
                    .load(list.get(position).trim())
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            progbar.setVisibility(View.GONE);
                            // Returning false leaves Glide to put its error result on the target
                            // as usual; the listener only hides the bar.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            progbar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(displayImage);
        }
        // The page must be added to the container here, and the view itself is returned as the
        // page's key.
        container.addView(view);
        return view;
    }
}

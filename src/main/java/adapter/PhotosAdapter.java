/*
 * Feeds a RecyclerView from a list of Photos, showing each non-null entry as an image card and
 * each null entry as a loader row. getItemViewType picks the type from whether the entry is null,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder then loads the entry's
 * main image with Picasso and hides the card's progress bar when the load succeeds or fails. Card
 * taps go to the listener set through setOnItemClickListener, which is read at click time, so it
 * can be set before or after binding.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import belletia.indian.republic.day.photo.R;

import java.util.ArrayList;
import java.util.List;

import model.Photos;

public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor always replaces this with the caller's list, held by reference, so null
     * entries the caller puts in that list become loader rows.
     */
    private List<Photos> items = new ArrayList<>();
    private Context ctx;
    /**
     * May stay null; the card click handler checks it before every call.
     */
    private OnItemClickListener mOnItemClickListener;

    public PhotosAdapter(Context context, List<Photos> items) {
        this.ctx = context;
        this.items = items;
    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 comes from getItemViewType for a null entry and gets the loader row layout in an
        // AdHolder; every other type gets the image card.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            holder = new AdHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_un_known_item, parent, false);
            holder = new ItemViewHolder(v);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind, so only image rows are filled.
        if (holder.getItemViewType() != 1) {

            final ItemViewHolder vItem = (ItemViewHolder) holder;

            Log.e("PhotosAdapter", position + "   " + items.get(position).getMain_image());

            // An empty image string shows the placeholder, in place of a recycled holder's image or
            // its pending load.
            if (!items.get(position).getMain_image().isEmpty()) {

                String fUrl = items.get(position).getMain_image();

                // Removes the fixed prefix wherever it occurs and loads what remains, e.g. the
                // prefix followed by "a.jpg" loads "a.jpg"; URLs without the prefix load
                // unchanged.
                if (fUrl.contains("http://images.example/Kites/Images/"))
                    fUrl = fUrl.replace("http://images.example/Kites/Images/", "");

                // fit() scales the image to the ImageView's measured size, and the placeholder
                // shows until the load ends; both callbacks hide the bar, so a failed URL does not
                // leave it spinning.
                Picasso.with(ctx)
                        .load(fUrl)
                        .placeholder(R.drawable.tarnspatent_bg)
                        .noFade()
                        .fit()
                        .into(vItem.imgmain, new Callback() {
                            @Override
                            public void onSuccess() {
                                //Loaded Successfully
                                vItem.progbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                vItem.progbar.setVisibility(View.GONE);

                            }
                        });


            } else {
                Picasso.with(ctx).cancelRequest(vItem.imgmain);
                vItem.imgmain.setImageResource(R.drawable.tarnspatent_bg);
                vItem.progbar.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries give type 1 (loader row) and anything else type 0; a position outside the
        // list throws from List.get.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the photo; RecyclerView uses
        // it only when stable ids are enabled.
        return position;
    }

    /**
     * Looks up native ad views by id in the inflated row; nothing in this adapter binds data to
     * them.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        RelativeLayout templateContainer;
        LinearLayout ad_choices_container;
        private TextView native_ad_call_to_action;
        private AdChoicesView adChoicesView;
        private ImageView native_ad_icon;
        private TextView native_ad_title;
        ViewGroup.LayoutParams params;
        MediaView nativeAdMedia;

        AdHolder(View view) {
            super(view);
            native_ad_call_to_action = (TextView) view.findViewById(R.id.native_ad_call_to_action);
            ad_choices_container = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            templateContainer = (RelativeLayout) view.findViewById(R.id.native_ad_unit);
            nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
            native_ad_title = (TextView) view.findViewById(R.id.native_ad_title);
            native_ad_icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgmain;
        CardView card_view;
        ProgressBar progbar;

        ItemViewHolder(View v) {
            super(v);

            imgmain = (ImageView) v.findViewById(R.id.imgmain);
            card_view = (CardView) v.findViewById(R.id.card_view);
            progbar = (ProgressBar) v.findViewById(R.id.progbar);

            // getAdapterPosition() is read when the tap happens, so the reported position reflects
            // moves made after binding; the last argument is always 0 from this adapter.
            card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(view, getAdapterPosition(), 0);
                }
            });

        }
    }

    /**
     * Receives the tapped card view, its adapter position and a source value that this adapter
     * always passes as 0.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, int from);
    }


}

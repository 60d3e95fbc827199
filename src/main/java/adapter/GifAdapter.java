/*
 * Shows a RecyclerView of animated GIFs loaded with Glide, each on a card with a share icon, and
 * treats a null list entry as a pagination loader row. getItemViewType yields 0 for a GIF and 1
 * for null. onCreateViewHolder also builds a header type from a big card layout. Binding starts
 * the GIF load, hides the card's progress bar when Glide finishes either way, and wires the share
 * icon to send the GIF URL as plain text through a chooser. Card taps go to the registered
 * listener with the position read at click time.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import belletia.indian.republic.day.photo.R;
import model.Gifs;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Gifs> items;
    /**
     * View type for the big header card, alongside 0 for a GIF row and 1 for the loader row.
     */
    private static final int TYPE_HEADER = 5;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public GifAdapter(Activity activity, List<Gifs> items) {
        // The base context is not an Activity, so the share intents must add
        // FLAG_ACTIVITY_NEW_TASK before starting.
        this.ctx = activity.getBaseContext();
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_big, parent, false);
                holder = new HeadItemViewHolder(view);
                return holder;
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gif_list, parent, false);
                holder = new ViewHolder(v);
                break;
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
                holder = new ViewHolderLast(view1);
                return holder;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GifAdapter.ViewHolder) {
            final Gifs c = items.get(position);
            final ViewHolder vItem = (ViewHolder) holder;
            try {
                // An empty URL skips loading and leaves the progress bar visible. Any exception
                // here, including a null URL, is printed, and the share listener below is still
                // wired.
                if (!c.getGifimage().isEmpty()) {

                    // Glide first shows the transparent placeholder, then a thumbnail at 70
                    // percent of full size, then the full GIF. DiskCacheStrategy.ALL keeps both
                    // the source data and the decoded result on disk for later binds.
                    Glide.with(ctx)
                            .asGif()
                            .apply(RequestOptions.placeholderOf(R.drawable.tarnspatent_bg))
                            .thumbnail(0.7f)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .load(c.getGifimage().trim())
                            .listener(new RequestListener<GifDrawable>() {
                                // Returning false in both callbacks lets Glide go on to put the
                                // error or loaded drawable into the target itself.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    vItem.progbar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    vItem.progbar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(vItem.imgmain);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            vItem.imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is trimmed the same way as for loading, so surrounding spaces never
                    // reach the shared text.
                    startShareActivity(c.getGifimage().trim());
                }
            });

        }
    }

    /**
     * Builds a plain-text send intent with the app_name string as subject, wraps it in a "Share
     * via" chooser and starts it. Any exception while starting is printed rather than thrown.
     */
    private void startShareActivity(String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Both intents carry NEW_TASK because startActivity is called on a context that is not an
        // Activity.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(gun0912.tedadhelper.R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {

            Intent chooserIntent = Intent.createChooser(sharingIntent,
                    "Share via");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        /**
         * This adapter always passes 0 for from.
         */
        void onItemClick(View view, int position, int from);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry is a GIF row (0), and null is the loader row (1).
        return items.get(position) != null ? 0 : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgshare, imgmain;
        ProgressBar progbar;
        CardView card_view;

        ViewHolder(View v) {
            super(v);
            imgmain = (ImageView) v.findViewById(R.id.imgmain);
            imgshare = (ImageView) v.findViewById(R.id.imgshare);
            card_view = (CardView) v.findViewById(R.id.card_view);
            progbar = (ProgressBar) v.findViewById(R.id.progbar);

            // getAdapterPosition is read at click time, so it follows moved rows and is
            // NO_POSITION (-1) if the row is being removed.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, getAdapterPosition(), 0);
                    }

                }
            });

        }
    }

    /**
     * Holder for the header card layout, keeping its image and card views.
     */
    private class HeadItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgholidays;
        CardView card_view;

        HeadItemViewHolder(View v) {
            super(v);
            imgholidays = (ImageView) v.findViewById(R.id.imgholidays);
            card_view = (CardView) v.findViewById(R.id.card_view);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Holder for the loader row, into which nothing is bound.
     */
    public class ViewHolderLast extends RecyclerView.ViewHolder {

        public ViewHolderLast(View rowView) {
            super(rowView);
        }
    }


}

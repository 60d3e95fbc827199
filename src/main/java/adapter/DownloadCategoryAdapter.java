/*
 * Lists downloadable audio entries in a RecyclerView and draws a null entry as a pagination loader
 * row instead of an item. getItemViewType picks the type, 0 for data and 1 for null.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only data rows. Each
 * data row shows a name and a time and reports its position to the registered listener when
 * tapped.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belletia.indian.republic.day.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.DownloadCategoryData;

public class DownloadCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DownloadCategoryData> items = new ArrayList<>();
    /**
     * Folder under the external storage root where a downloaded file is looked for, by the last
     * segment of its URL.
     */
    private final String LOCAL_PATH_RINGTONES = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RepublicDayIndia/Songs";
    /**
     * Holds the file name of the most recently bound row and is overwritten on each bind.
     */
    private String filename = "";
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public DownloadCategoryAdapter(Activity activity, List<DownloadCategoryData> items) {
        this.ctx = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever yields 0 or 1, and any other value would leave the holder
        // null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_cat, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            holder = new ViewHolderLast(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DownloadCategoryAdapter.ViewHolder) {
            final DownloadCategoryAdapter.ViewHolder vItem = (DownloadCategoryAdapter.ViewHolder) holder;
            final DownloadCategoryData c = items.get(position);
            vItem.txtName.setText(c.getName());
            // The time value goes into the view named for size.
            vItem.txtSize.setText(c.getTime());

            // The file name is everything after the last slash, so "songs/a/track.mp3" gives
            // "track.mp3". With no slash, lastIndexOf returns -1 and the whole URL is used. getUrl
            // must not return null.
            filename = c.getUrl().substring(c.getUrl().lastIndexOf('/') + 1);
            File file = new File(LOCAL_PATH_RINGTONES + "/" + filename);
            if (file.exists()) {
                vItem.imgDownloadIcon.setImageResource(R.drawable.play_btn);
            } else {
                vItem.imgDownloadIcon.setImageResource(R.drawable.play_btn);
            }

            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reports the position captured when the row was bound.
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to type 1, the loader row, and any real item maps to 0.
        return items.get(position) == null ? 1 : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtSize;
        public ImageView imgDownloadIcon;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtSize = (TextView) v.findViewById(R.id.txtSize);
            imgDownloadIcon = (ImageView) v.findViewById(R.id.imgDownloadIcon);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }

    /**
     * Holder for the loader row, which needs no view references because nothing is bound into it.
     */
    public class ViewHolderLast extends RecyclerView.ViewHolder {

        public ViewHolderLast(View rowView) {
            super(rowView);
        }
    }
}

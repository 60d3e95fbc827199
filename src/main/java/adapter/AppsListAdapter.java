/*
 * Shows a list of promoted apps, each row with a logo, title, download count, rating, short
 * description, an action button and a share icon. The constructor takes the items and a list of
 * package names, and a row counts as installed when its package appears in that list. Clicks are
 * not handled here. They go to the listener registered through setOnItemClickListener as a
 * position, a package name and an action code: 0 for the row or action button, 1 for share.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteto.elrixappslib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import model.AppsModelLibs;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.ViewHolder> {

    private List<AppsModelLibs> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Package names that each item's package is compared against, using an exact, case-sensitive
     * List.contains test.
     */
    List<String> ArrPakageList = new ArrayList<String>();

    Context ctx;

    /**
     * The given lists are stored as they are, not copied, so later changes to them show on the
     * next bind.
     */
    public AppsListAdapter(Context ctx, List<AppsModelLibs> items, ArrayList<String> Arr) {
        this.ctx = ctx;
        this.items = items;
        this.ArrPakageList = Arr;
    }

    /**
     * Until a listener is set, the null checks in onBindViewHolder ignore every row click.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apps_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AppsListAdapter.ViewHolder holder, final int position) {

        final AppsModelLibs mPakageData = items.get(position);

        // The Play Store image shows while the logo loads and also replaces it if loading fails.
        Picasso.with(ctx).load(mPakageData.getImg_url()).placeholder(R.drawable.img_playstore).error(R.drawable.img_playstore).into(holder.imageAppLogo);

        holder.txtTitle.setText(mPakageData.getTitle());
        holder.txtDownloadCount.setText(mPakageData.getDownload_count());
        holder.txtRate.setText(mPakageData.getRated_text());

        holder.txtShortDesc.setText(mPakageData.getShort_desc());

        boolean installed = ArrPakageList.contains(mPakageData.getApps_package());

        // The button label depends on two tests. A website value equal to "app" in any case gives
        // "Open App" on the installed background when the package is installed, and "Install App"
        // when it is not. Any other value, such as "web", gives "Open WebSite" whatever the
        // install state. getApp_website must not return null here.
        if (mPakageData.getApp_website().equalsIgnoreCase("app")) {
            if (installed) {
                holder.txtnStall.setText("Open App");
                holder.txtnStall.setBackgroundResource(R.drawable.drawable_round_app_installed);
            } else {
                holder.txtnStall.setText("Install App");
                holder.txtnStall.setBackgroundResource(R.drawable.drawable_round_app);
            }
        } else {
            holder.txtnStall.setText("Open WebSite");
            holder.txtnStall.setBackgroundResource(R.drawable.drawable_round_app);
        }

        // Row and button clicks both report action 0, with the position captured at bind time
        // rather than read again at click.
        holder.relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mPakageData.getApps_package(), 0);
                }
            }
        });


        holder.txtnStall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mPakageData.getApps_package(), 0);
                }
            }
        });


        // The share icon reports action 1, so the listener can tell sharing apart from opening.
        holder.imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mPakageData.getApps_package(), 1);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Item ids are just the positions, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String app_package, int mAction);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtDownloadCount, txtRate, txtShortDesc, txtnStall;
        public ImageView imageAppLogo, imageShare;

        RelativeLayout relativeMain;


        public ViewHolder(View v) {
            super(v);

            imageAppLogo = (ImageView) v.findViewById(R.id.imageAppLogo);
            imageShare = (ImageView) v.findViewById(R.id.imageShare);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtDownloadCount = (TextView) v.findViewById(R.id.txtDownloadCount);
            txtRate = (TextView) v.findViewById(R.id.txtRate);
            txtShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
            txtnStall = (TextView) v.findViewById(R.id.txtnStall);
            relativeMain = (RelativeLayout) v.findViewById(R.id.relativeMain);
        }
    }


}

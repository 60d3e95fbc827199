/*
 * Feeds a RecyclerView with quote messages, showing each non-null entry as a text row with three
 * share buttons and each null entry as a loader row. onBindViewHolder puts the trimmed quote text
 * in the row and wires the row tap to the listener from setOnItemClickListener. It wires each
 * share button to a helper that sends the quote followed by a store link built from the app's
 * package name. The helpers differ only in target: one opens the system chooser, one is pinned to
 * a single package, and one searches installed plain-text handlers for a matching activity. They
 * start activities from a non-Activity context, so each sets FLAG_ACTIVITY_NEW_TASK.
 */
package adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belletia.indian.republic.day.photo.R;

import java.util.List;

import model.QuotesModel;

public class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuotesModel> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the activity's base context for strings, the package name and starting intents, and
     * holds the message list by reference.
     */
    public QuotesAdapter(Activity activity, List<QuotesModel> messages) {
        this.ctx = activity.getBaseContext();
        this.items = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType yields only 1 for a null entry (loader row) or 0 for a message, so each
        // position gets one of the two cases below.
        switch (viewType) {

            case 1:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_pagination_loader, parent, false);
                holder = new ViewHolderLast(v1);

                break;

            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_msg_list, parent, false);
                holder = new ViewHolder(v);
                break;

            default:
                holder = null;
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader holders fall through without binding.
        if (holder instanceof ViewHolder) {

            // c and position are final so the click handlers below can capture them; the row tap
            // reports this bind-time position, not getAdapterPosition().
            final QuotesModel c = items.get(position);

            final ViewHolder vItem = (ViewHolder) holder;

            // trim() drops leading and trailing whitespace before display, and the share text
            // below trims the same way.
            vItem.txtMsg.setText(c.getStrmsg().trim());

            // Hands the listener the row's message TextView, with type always 0.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, 0, vItem.txtMsg);

                }
            });


            vItem.imgfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The share text is the trimmed quote, a blank line, the store link for this
                    // package and a trailing blank line; all three buttons build the same string.
                    String fSharemsg = c.getStrmsg().trim() + "\n\n" + "http://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\n\n";

                    startFBShareActivity(fSharemsg);
                }
            });

            vItem.imgwhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String fSharemsg = c.getStrmsg().trim() + "\n\n" + "http://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\n\n";

                    startWhatsappShare(fSharemsg);

                }
            });

            vItem.imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String fSharemsg = c.getStrmsg().trim() + "\n\n" + "http://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\n\n";

                    startShareActivity(fSharemsg);
                }
            });

        }

    }

    /**
     * Wraps a plain-text send in a chooser; both the inner and chooser intents carry
     * FLAG_ACTIVITY_NEW_TASK because the base context is not an Activity. The subject comes from a
     * string resource in another library's R class. Any exception while building or starting the
     * chooser is printed and the tap has no further effect.
     */
    private void startShareActivity(String msg) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(gun0912.tedadhelper.R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);

        try {
            Intent mainShare = Intent.createChooser(sharingIntent, "Share via");
            mainShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(mainShare);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startWhatsappShare(String msg) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        // setPackage limits the send to one installed app; if no activity in it accepts the send,
        // startActivity throws ActivityNotFoundException, which the catch below prints and
        // ignores.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setType("text/plain");
        whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(gun0912.tedadhelper.R.string.app_name));
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, msg);

        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            ctx.startActivity(whatsappIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Queries every activity that accepts a plain-text send and starts the first whose class name
     * contains the fixed substring; if none matches, the loop ends and nothing is started.
     */
    private void startFBShareActivity(String msg) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

        List<ResolveInfo> activityList = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);

        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("facebook")) {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The match becomes the explicit component, and setFlags replaces any earlier
                // flags with NEW_TASK and RESET_TASK_IF_NEEDED; break stops after the first
                // matching activity.
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                ctx.startActivity(shareIntent);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries give type 1 (loader row) and anything else type 0, matching the cases in
        // onCreateViewHolder.
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Looks up an image and a card by id; its card click handler has an empty body.
     */
    private class HeadItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgholidays;
        CardView card_view;

        HeadItemViewHolder(View v) {
            super(v);

            imgholidays = (ImageView) v.findViewById(R.id.imgholidays);
            card_view = (CardView) v.findViewById(R.id.card_view);

            card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });

        }
    }

    /**
     * position is the bind-time position, type is always 0 from a row tap, and mainlyt is the
     * row's message TextView.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, int type, View mainlyt);
    }

    /**
     * Holder for the loader row; it has no views to bind.
     */
    public class ViewHolderLast extends RecyclerView.ViewHolder {
        public ViewHolderLast(View rowView) {
            super(rowView);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMsg;
        public ImageView imgshare, imgwhatsapp, imgfb;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txtMsg = (TextView) v.findViewById(R.id.txtMsg);
            imgshare = (ImageView) v.findViewById(R.id.imgshare);
            imgwhatsapp = (ImageView) v.findViewById(R.id.imgwhatsapp);
            imgfb = (ImageView) v.findViewById(R.id.imgfb);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }
}

/*
 * Pages through a list of text messages in a ViewPager, one page per message, each with a share
 * icon. Each page's inflated root is returned as its key, matched by identity in isViewFromObject
 * and removed in destroyItem. Sharing appends a store link for this app to the message and sends
 * it through a chooser.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belletia.indian.republic.day.photo.R;

import java.util.ArrayList;

public class MsgPagerAdapter extends PagerAdapter {
    private ArrayList<String> list;
    private LayoutInflater inflater;
    private Context context;

    public MsgPagerAdapter(Context context, ArrayList<String> lastList) {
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
        View view = inflater.inflate(R.layout.pager_msg_item,
                container, false);

        final TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        final ImageView imgshare= (ImageView) view.findViewById(R.id.imgshare);

        // The full message is shown untrimmed; only the shared copy is trimmed.
        txtMsg.setText(list.get(position));

        imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a message " Happy day " the shared text is "Happy day", a blank line, the
                // store listing link ending in this app's package name, and a blank line. position
                // is captured as final, so each page shares its own message.
                String fSharemsg = list.get(position).trim() + "\n\n" +"http://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n" ;
                startShareActivity(fSharemsg);

            }
        });

        container.addView(view);
        return view;
    }

    /**
     * The context may not be an Activity, so both intents carry NEW_TASK. Any exception while
     * starting is printed rather than thrown.
     */
    private void startShareActivity(String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(gun0912.tedadhelper.R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {

            Intent chooserIntent = Intent.createChooser(sharingIntent,
                    "Share via");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of the page layout must be a RelativeLayout for this cast to succeed.
        container.removeView((RelativeLayout) object);

    }
}

package util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * Pauses Picasso's requests for the context while the list flings, and resumes them otherwise.
 */
public class PicassoOnScrollListener extends RecyclerView.OnScrollListener {

    private final Context context;

    public PicassoOnScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Picasso picasso = Picasso.with(context);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            picasso.pauseTag(context);
        } else {
            picasso.resumeTag(context);
        }
    }
}

/*
 * Shows a two-column grid of photos fetched page by page from a REST endpoint, and opens
 * PagerActivity at the tapped photo. The first page is requested once, the first time the fragment
 * is visible; later pages are requested when a downward scroll reaches the end of the list. A
 * GetPage task reads the shared pagecode, and its result is merged into GalleryList, which backs
 * the adapter, and into FullImageList, the plain URLs handed to the pager. The canLoadMore flag
 * blocks scroll-started loads while one runs, and a failed load rolls pagecode back and offers a
 * retry dialog.
 */
package fragment;

import adapter.PhotosAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import belletia.indian.republic.day.photo.PagerActivity;
import belletia.indian.republic.day.photo.R;

import gun0912.tedadhelper.TedAdHelper;

import java.util.ArrayList;
import java.util.List;

import model.Photos;

import retrofit.RestAdapter;

import util.Api_Model;
import util.Constants;
import util.IApiMethods;
import util.PicassoOnScrollListener;
import util.Utils;

public class RecyclerViewPhotosFragment extends Fragment {

    private static final boolean GRID_LAYOUT = true;
    private RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private PhotosAdapter adapter;
    /**
     * Cleared when a scroll starts a load and set again at the end of every onPostExecute, so
     * further scrolling cannot start a second load meanwhile.
     */
    private boolean canLoadMore = true;
    /**
     * Zero-based page index sent to the server; raised before each later request and lowered after
     * a failed one, so it is -1 after a failed first page.
     */
    private int pagecode = 0;
    /**
     * Adapter data; a null entry at the end stands for the load-more row while a page is being
     * fetched.
     */
    private List<Photos> GalleryList = new ArrayList<>();
    /**
     * Holds only real image URLs, added in the same order as the non-null photos, so a photo's
     * position in GalleryList is also its index here.
     */
    private ArrayList<String> FullImageList = new ArrayList<>();

    private ProgressBar progbar;

    private TextView nodata;
    /**
     * Set after the first attempt even when it was skipped for lack of network, so later
     * visibility changes never fetch the first page again.
     */
    private boolean _hasLoadedOnce = false;
    private InterstitialAd facebookFrontAD;

    public RecyclerViewPhotosFragment() {
    }

    public static RecyclerViewPhotosFragment newInstance() {
        return new RecyclerViewPhotosFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_photos, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(true);

        // The view fields used below are assigned in onViewCreated, so nothing is loaded unless
        // the fragment is currently shown.
        if (this.isVisible())
        {
            if (isFragmentVisible_ && !_hasLoadedOnce)
            {
                Log.e("path", "pathpathpath");
                if (Utils.isNetworkAvailable(getActivity())) {
                    progbar.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    new GetPage().execute();
                } else {
                    if(getActivity()!=null) {
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
                _hasLoadedOnce = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        progbar = (ProgressBar) view.findViewById(R.id.progbar);

        nodata = (TextView) view.findViewById(R.id.nodata);

        TedAdHelper.setFacebookTestDeviceId("YOUR_FACEBOOK_TEST_DEVICE_ID");
        TedAdHelper.setAdmobTestDeviceId("YOUR_ADMOB_TEST_DEVICE_ID");
        // Registers the device IDs that the ad libraries treat as test devices.
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");

        // The adapter is given GalleryList itself, so the adds and removes below are what the
        // notify calls report.
        adapter = new PhotosAdapter(getActivity(), GalleryList);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 0 takes one of the 2 columns, so two such items share a row; any other view
        // type fills the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int spanCount = 2; // full row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        spanCount = 1;
                        break; // only one column

                }
                return spanCount;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        mRecyclerView.addOnScrollListener(new PicassoOnScrollListener(getActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy <= 0) never load.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // True once the last item is on screen, e.g. first visible 16 plus 4
                        // visible children reaches a total of 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // The second-last child must also have its bottom inside the list
                            // height (diff <= 0) before a load starts.
                            View view = recyclerView.getChildAt(recyclerView.getChildCount() - 2);
                            int diff = (view.getBottom() - (recyclerView.getHeight()));
                            // if load more view visible to user then start loading
                            if (diff <= 0) {
                                if (Utils.isNetworkAvailable(getActivity()))
                                {
                                    // Appending null makes the adapter show the load-more row;
                                    // onPostExecute removes it again.
                                    GalleryList.add(null);
                                    // Posting defers the insert notification until after this
                                    // scroll callback returns, since RecyclerView rejects adapter
                                    // updates made during one.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GalleryList.size() > 0) {
                                                adapter.notifyItemInserted(GalleryList.size() - 1);
                                            }
                                        }
                                    });
                                    canLoadMore = false;
                                    // GetPage reads pagecode when it runs, so it must be raised
                                    // before execute.
                                    pagecode++;

                                    new GetPage().execute();
                                }
                                else
                                {
                                    Utils.showToastShort("No Internet Connection !", getActivity());
                                }
                            }
                        }
                    }
                }
            }
        });

        // attach click listener to recycler view
        adapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int which) {

                // Only action 0 opens the pager, and a position of -1 is ignored.
                switch (which) {
                    case 0:
                        if(position != -1)
                        {
                            Intent in = new Intent(getActivity(), PagerActivity.class);
                            // The pager gets the URL list and the tapped position as its start
                            // index.
                            in.putStringArrayListExtra("lists",FullImageList);
                            in.putExtra("imgPOS", position);
                            startActivity(in);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the interstitial ad, if one was created, before the view goes away.
        if(facebookFrontAD != null) {
            facebookFrontAD.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Fetches the page numbered by pagecode off the UI thread, then merges it into the lists and
     * views on the UI thread.
     */
    private class GetPage extends AsyncTask<Void, Void, Api_Model> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // A fresh RestAdapter is built for each task, with full request and response logging.
            restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASEURL).setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        @Override
        protected Api_Model doInBackground(Void... params) {
            Api_Model response = null;
            try {
                final IApiMethods methods = restAdapter.create(IApiMethods.class);
                // Uses pagecode as it is at this moment, not as it was when the task was created.
                response = methods.GetImages(pagecode);
            } catch (Exception e) {
                Log.i("exception e", e.toString());
            }

            return response;
        }

        @Override
        protected void onPostExecute(Api_Model response) {

            if (response == null) {
                DialogForServerNotResponse("GetMemberDierectoryList");

                // The null load-more row is dropped, and the page is counted back so that a retry
                // or the next scroll asks for it again.
                if (GalleryList.size() > 0 && GalleryList.get(GalleryList.size() - 1) == null) {
                    GalleryList.remove(GalleryList.size() - 1);
                    adapter.notifyDataSetChanged(); // Refresh data
                }
                pagecode--;
            } else {
                // Page 0 replaces whatever the lists held; any later page first drops the
                // load-more placeholder.
                if (pagecode == 0) {
                    GalleryList.clear();
                    FullImageList.clear();
                } else if (GalleryList.size() > 0 && GalleryList.get(GalleryList.size() - 1) == null) {
                    GalleryList.remove(GalleryList.size() - 1);
                    // After removal the size equals the placeholder's old index, e.g. 21 entries
                    // with null at 20 become 20, and position 20 is reported removed.
                    adapter.notifyItemRemoved(GalleryList.size());
                }

                // Only status "0" adds items; any other status keeps the current list.
                if (response.status.equals("0")) {

                    try {
                        for (Api_Model.image_list dataset : response.image_list) {
                            GalleryList.add(new Photos(dataset.image));
                            FullImageList.add(dataset.image);
                        }

                        // An empty list after a successful page shows the server's message instead
                        // of the grid.
                        if (GalleryList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged(); // Refresh data
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText(response.message);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage() + "  007");
                    }
                } else {
                    // A non-"0" status on the first page empties the grid and shows the server's
                    // message; on later pages the existing items stay.
                    if (pagecode == 0) {
                        GalleryList.clear();
                        FullImageList.clear();
                        adapter.notifyDataSetChanged(); // Refresh data
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(response.message);
                    } else {
                        adapter.notifyDataSetChanged(); // Refresh data
                    }
                }
            }

            // Reached on every path, so the grid reappears and scroll loading is re-enabled even
            // after a failure.
            progbar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    private void DialogForNoInternetConnected() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside does not close it; only the retry button does.
            dialog.setCanceledOnTouchOutside(false);
            TextView txtDialogRetryOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);

            txtDialogRetryOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A retry from here asks again for the page that failed, which onPostExecute
                    // counted back, rather than starting over from page 0.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        progbar.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        // Adds back the one that onPostExecute subtracted, so the failed page
                        // number is requested again.
                        pagecode++;
                        new GetPage().execute();
                    } else {
                        // Still offline: opens another copy of this dialog, and the current one is
                        // dismissed just after.
                        DialogForNoInternetConnected();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Offers Cancel or Try again. Try again repeats the request for the page that failed, or falls
     * back to the no-internet dialog.
     */
    private void DialogForServerNotResponse(String StrOne) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside closes it like Cancel, leaving pagecode counted back, so the next
            // qualifying scroll asks for the failed page.
            dialog.setCanceledOnTouchOutside(true);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtAgain = (TextView) dialog.findViewById(R.id.txtAgain);

            txtCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            txtAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        progbar.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        // Undoes the count-back from onPostExecute, so the same failed page is
                        // requested, with the grid hidden behind the progress bar.
                        pagecode++;
                        new GetPage().execute();
                    } else {
                        // Without network the no-internet dialog is opened instead, and this one
                        // is dismissed.
                        DialogForNoInternetConnected();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }
}

/*
 * Shows a paged list of quote messages fetched from a remote API and adds each next page when the
 * user scrolls to the end. onViewCreated sets up the RecyclerView, adapter and scroll listener and
 * starts the first GetPage task for page 0. GetPage reads the shared pagecode field, and its
 * onPostExecute fills quotesModelsList and FullMsgList together, removes the loading placeholder
 * and reopens the canLoadMore gate. A failed fetch counts pagecode back and offers retry dialogs
 * that fetch the same page again. Tapping a row opens the details screen with the full message
 * list and the tapped position.
 */
package fragment;

import adapter.QuotesAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

import belletia.indian.republic.day.photo.QuotesDetailsActivity;
import belletia.indian.republic.day.photo.R;

import gun0912.tedadhelper.TedAdHelper;
import gun0912.tedadhelper.front.OnFrontAdListener;
import gun0912.tedadhelper.front.TedAdFront;

import java.util.ArrayList;
import java.util.List;

import model.QuotesModel;

import retrofit.RestAdapter;

import util.Api_Model;
import util.Constants;
import util.IApiMethods;
import util.Utils;

public class RecyclerViewQuotesFragment extends Fragment {
    private QuotesAdapter adapter;
    private RecyclerView mRecyclerView;
    private TextView nodata;
    private ProgressBar progbar;
    private LinearLayoutManager layoutManager;

    private InterstitialAd facebookFrontAD;
    /**
     * Page number sent to the API. The first load asks for page 0, and onPostExecute treats page 0
     * as a fresh load that replaces the lists.
     */
    private int pagecode = 0;
    private boolean canLoadMore = true;
    private List<QuotesModel> quotesModelsList = new ArrayList<>();
    private ArrayList<String> FullMsgList = new ArrayList<>();
    /**
     * isallowAd and isopenadfor are written only by the showFullAd callbacks. isopenadfor keeps
     * the scroll position that was passed to showFullAd.
     */
    private Boolean isallowAd = true;
    private int isopenadfor = 0;

    public static RecyclerViewQuotesFragment newInstance() {
        return new RecyclerViewQuotesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_quotes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        nodata = (TextView) view.findViewById(R.id.nodata);
        progbar = (ProgressBar) view.findViewById(R.id.progbar);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // quotesModelsList is changed in place further down and only notify calls follow. It is
        // never handed to the adapter again, so the adapter must keep reading this same list
        // object.
        adapter = new QuotesAdapter(getActivity(), quotesModelsList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

		TedAdHelper.setFacebookTestDeviceId("YOUR_FACEBOOK_TEST_DEVICE_ID");
		TedAdHelper.setAdmobTestDeviceId("YOUR_ADMOB_TEST_DEVICE_ID");
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");

        adapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int which, View view) {
                // Clicks are ignored while the list is empty or when the position is -1. For
                // example, tapping row 3 opens the details screen with the whole FullMsgList and
                // imgPOS 3.
                if (quotesModelsList.size() > 0) {
                    if (position != -1) {

                        Intent in = new Intent(getActivity(), QuotesDetailsActivity.class);
                        in.putStringArrayListExtra("lists", FullMsgList);
                        in.putExtra("imgPOS", position);
                        startActivity(in);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger the next page.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // canLoadMore works as a one-request-at-a-time gate. It is set to false
                    // before a page fetch starts and set back to true only in onPostExecute.
                    if (canLoadMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Takes the second-to-last attached child. If its bottom edge is within
                        // the RecyclerView's height, the end of the list is actually on screen.
                        // This check comes on top of the count test above, where for example 5
                        // visible plus first visible 15 reaches a total of 20.
                        View recyclerViewChild = recyclerView.getChildAt(recyclerView.getChildCount() - 2);//one from last
                        int lastViewHeight = recyclerViewChild.getBottom();

                        if (lastViewHeight <= recyclerView.getHeight()) {
                            if (Utils.isNetworkAvailable(getActivity())) {
                                // null entry stands for the loading row while the next page is fetched
                                quotesModelsList.add(null);
                                // The insert notification is posted so that it runs after this
                                // scroll callback returns, outside RecyclerView's scroll handling.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (quotesModelsList.size() > 0) {
                                            adapter.notifyItemInserted(quotesModelsList.size() - 1);
                                        }
                                    }
                                });

                                canLoadMore = false;
                                // pagecode is raised before the task runs, and doInBackground
                                // reads the field when it executes. A failed page counts pagecode
                                // back, so a retry or the next scroll asks for that same page again.
                                pagecode++;

                                new GetPage().execute();

                            } else {
                                // When offline nothing is fetched and canLoadMore stays true, so
                                // the next downward scroll checks again.
                                Utils.showToastShort("No Internet Connection !", getActivity());
                            }
                        }
                    }
                }
            }
        });

        // First load, with pagecode still 0. The spinner shows and the list hides until
        // onPostExecute reverses both.
        if (Utils.isNetworkAvailable(getActivity())) {
            progbar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            new GetPage().execute();

        } else {
            if (getActivity()!=null){
                Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows an interstitial through TedAdFront using the two ad unit strings. Both a dismissal and
     * an error set isallowAd back to true and store the given position. The Facebook ad object is
     * kept so onDestroyView can destroy it.
     */
    private void showFullAd(final int pastVisiblesItemsAD){
        TedAdFront.showFrontAD(getActivity(), getResources().getString(R.string.fan_interstitial), getResources().getString(R.string.admob_interstitial), new Integer[]{1, 2}, new OnFrontAdListener() {
            @Override
            public void onDismissed(int i) {
                Log.e("tedtedted",i+"  dismiss");
                //If interstitail dismiss then this value always is true
                isallowAd=true;
                isopenadfor=pastVisiblesItemsAD;
            }

            @Override
            public void onError(String s) {
                Log.e("tedtedted",s+"  error");
                //if interstitail error then this value allow true
                isallowAd=true;
                isopenadfor=pastVisiblesItemsAD;
            }

            @Override
            public void onLoaded(int i) {
                Log.e("tedtedted",i+"  loaded");
            }

            @Override
            public void onAdClicked(int i) {
                Log.e("tedtedted",i+"  adclick");
            }

            @Override
            public void onFacebookAdCreated(InterstitialAd interstitialAd) {
                facebookFrontAD=interstitialAd;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the Facebook interstitial kept by onFacebookAdCreated, if one was created.
        if(facebookFrontAD!=null) facebookFrontAD.destroy();
        super.onDestroyView();
    }

    /**
     * The dialog can't be closed by touching outside it, so the user has to tap retry. If still
     * offline, retry opens a new copy of this dialog before dismissing the current one. Any
     * exception while building or showing the dialog is swallowed, and then no dialog appears.
     */
    private void DialogForNoInternetConnected() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView txtDialogRetryOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            txtDialogRetryOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Utils.isNetworkAvailable(getActivity())) {
                        progbar.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        // Back to the page that failed, which onPostExecute counted back.
                        pagecode++;

                        new GetPage().execute();

                    } else {
                        DialogForNoInternetConnected();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e1) {

        }
    }

    /**
     * Closing this dialog, or tapping Cancel, leaves pagecode counted back, so the next
     * end-of-list scroll asks for the failed page again.
     */
    private void DialogForServerNotResponse(final String StrOne) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                        // Back to the page that failed, which onPostExecute counted back.
                        pagecode++;

                        new GetPage().execute();

                    } else {
                        DialogForNoInternetConnected();
                    }
                    dialog.dismiss();

                }
            });

            dialog.show();
        } catch (Exception e1) {

        }
    }

    /**
     * Fetches one page for the current pagecode and merges the result into the lists on the main
     * thread.
     */
    private class GetPage extends AsyncTask<Void, Void, Api_Model> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Builds the Retrofit adapter in onPreExecute, on the main thread, with full request
            // and response logging.
            restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASEURL).setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        @Override
        protected Api_Model doInBackground(Void... params) {
            try {
                IApiMethods methods = restAdapter.create(IApiMethods.class);
                // pagecode is read here, when the background work runs, not when the task was
                // created. Any exception becomes a null result, which onPostExecute handles as a
                // server failure.
                return methods.GetMessages(pagecode);
            } catch (Exception e) {
                Log.i("exception e", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Api_Model response) {
            if (response == null) {
                DialogForServerNotResponse("GetMemberDierectoryList");
                // On failure the null placeholder of a scroll-triggered fetch is removed. On a
                // failed first load, or a failed retry, there is none, so nothing is removed.
                if (quotesModelsList.size() > 0 && quotesModelsList.get(quotesModelsList.size() - 1) == null) {
                    quotesModelsList.remove(quotesModelsList.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                // Undoes the increment made before the fetch. For example, a failed scroll fetch
                // takes pagecode from 3 back to 2, and a retry raises it to 3 again. A failed
                // first load goes to -1, and its retry asks for page 0 again.
                pagecode--;
            } else {
                // At page 0 both lists are cleared first, so reloading the first page after a
                // retry doesn't duplicate rows.
                if (pagecode == 0) {
                    quotesModelsList.clear();
                    FullMsgList.clear();
                } else {
                    if (quotesModelsList.size() > 0 && quotesModelsList.get(quotesModelsList.size() - 1) == null) {
                        quotesModelsList.remove(quotesModelsList.size() - 1);
                        adapter.notifyItemRemoved(quotesModelsList.size());
                    }
                }

                // Only a status of "0" has its msg_list read into the lists. Any exception while
                // adding the messages is logged and the rest of that page is dropped.
                if (response.status.equals("0")) {
                    try {
                        for (Api_Model.msg_list dataset : response.msg_list) {
                            quotesModelsList.add(new QuotesModel(dataset.message));
                            // FullMsgList grows and is cleared in step with quotesModelsList. A
                            // row's adapter position therefore indexes the same message in the
                            // list passed to the details screen.
                            FullMsgList.add(dataset.message);
                        }

                        // The "no data" text with the server message appears only when the whole
                        // list is still empty. This can happen only after an empty first page,
                        // since later pages add to rows that are already there.
                        if (quotesModelsList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText(response.message);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage() + "  007");
                    }

                } else {
                    // A status other than "0" on page 0 empties the list and shows the server
                    // message. On later pages it only refreshes the view so the removed
                    // placeholder disappears. pagecode is not counted back in this case.
                    if (pagecode == 0) {
                        quotesModelsList.clear();
                        FullMsgList.clear();
                        adapter.notifyDataSetChanged();

                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(response.message);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Runs after every result, success or failure. The spinner hides, the list shows
            // again, and the one-request gate reopens.
            progbar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

}

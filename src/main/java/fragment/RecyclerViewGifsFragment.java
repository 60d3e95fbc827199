/*
 * Shows a vertically scrolling list of GIF images fetched page by page from a web service, and
 * opens a pager activity on the tapped item. GetPage requests the page numbered by pagecode off
 * the UI thread, then merges the result into GalleryList and FullImageList on the UI thread. The
 * scroll listener starts the next page near the list's end, and the error dialogs restart a failed
 * request. Only one page request runs from scrolling at a time, because canLoadMore stays false
 * until onPostExecute sets it back to true.
 */
package fragment;

import adapter.GifAdapter;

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

import belletia.indian.republic.day.photo.GIFPagerActivity;
import belletia.indian.republic.day.photo.R;

import gun0912.tedadhelper.TedAdHelper;

import java.util.ArrayList;
import java.util.List;

import model.Gifs;

import retrofit.RestAdapter;

import util.Api_Model;
import util.Constants;
import util.IApiMethods;
import util.PicassoOnScrollListener;
import util.Utils;

public class RecyclerViewGifsFragment extends Fragment {

	private final static boolean GRID_LAYOUT = true;

	private RecyclerView mRecyclerView;
	private GifAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * Gate for scroll-triggered loads; cleared when a page request starts and set again in
	 * onPostExecute.
	 */
	private boolean canLoadMore=true;
	/**
	 * Zero-based page index sent to the service; page 0 replaces the list contents, higher pages
	 * append to them.
	 */
	private int pagecode=0;
	/**
	 * Rows backing the adapter; a trailing null entry marks a page request in flight.
	 */
	private List<Gifs> GalleryList = new ArrayList<>();
	private ProgressBar progbar;
	private TextView nodata;
	/**
	 * Image strings passed to the pager activity; it gets the same entries as GalleryList but
	 * never the null marker.
	 */
	private ArrayList<String> FullImageList=new ArrayList<>();
	private InterstitialAd facebookFrontAD;


	public static RecyclerViewGifsFragment newInstance() {
		return new RecyclerViewGifsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recyclerview_photos, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		progbar	= (ProgressBar) view.findViewById(R.id.progbar);
		nodata	= (TextView) view.findViewById(R.id.nodata);


		TedAdHelper.setFacebookTestDeviceId("YOUR_FACEBOOK_TEST_DEVICE_ID");
		TedAdHelper.setAdmobTestDeviceId("YOUR_ADMOB_TEST_DEVICE_ID");

		AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");


		adapter = new GifAdapter(getActivity(),GalleryList);
		layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(adapter);
		//this header for material tabs
		mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
		mRecyclerView.addOnScrollListener(new PicassoOnScrollListener(getActivity()));
		// Pages in more data when the user scrolls down past the end of the loaded rows.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {

					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();
					int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

					// Example: 5 children visible from position 15 gives 20, which is at least a
					// total of 20, so a load starts if the second-to-last child's bottom also lies
					// within the list's height.
					if (canLoadMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount && recyclerView.
							getChildAt(recyclerView.getChildCount() - 2).getBottom() <= recyclerView.getHeight()) {
						//here last visible item and load more data from webservice
                        /*
                            check internet enable ?
                         */
						if (Utils.isNetworkAvailable(getActivity())) {

							// Appended before the request so onPostExecute can find it and remove
							// it when the page arrives or fails.
							GalleryList.add(null);

							// The insert notice is posted to run after this scroll callback
							// returns, rather than changing the adapter inside it.
							recyclerView.post(new Runnable() {
								@Override
								public void run() {
									if(GalleryList.size() > 0)
										adapter.notifyItemInserted(GalleryList.size() - 1);
								}
							});

							// Both updates happen before execute, so doInBackground reads the
							// incremented page number.
							canLoadMore = false;
							pagecode++;

							new GetPage().execute();

						} else {
							Utils.showToastShort("No Internet Connection !", getActivity());
						}
					}
				}
			}
		});

		adapter.setOnItemClickListener(new GifAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int itemId) {
				switch (itemId) {

					case 0:
						// A position of -1 opens nothing.
						if(position!=-1) {
							Intent in = new Intent(getActivity(), GIFPagerActivity.class);
							// Positions line up with FullImageList because the only extra
							// GalleryList entry, the null marker, is always last.
							in.putStringArrayListExtra("lists", FullImageList);
							in.putExtra("imgPOS", position);
							startActivity(in);
						}
						break;
				}
			}
		});

		// First load asks for page 0 and hides the list behind the progress bar until
		// onPostExecute.
		if (Utils.isNetworkAvailable(getActivity())) {

			progbar.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);

			new GetPage().execute();

		} else {
			if(getActivity() != null) {
				Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		if(facebookFrontAD != null){
			facebookFrontAD.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * Offers a retry once the device is back online; it reopens itself while there is still no
	 * network, and it swallows any exception thrown while building the dialog.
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

		} catch (Exception ignore) {

		}
	}

	/**
	 * Shown when a request returns no response; the retry button re-requests the same page, or
	 * falls back to the no-internet dialog when offline.
	 */
	private void DialogForServerNotResponse(String StrOne) {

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
		} catch (Exception ignore) { }
	}

	private class GetPage extends AsyncTask<Void, Void, Api_Model> {

		RestAdapter restAdapter;

		@Override
		protected void onPreExecute() {
			// Builds a fresh REST adapter for each task with full request logging.
			restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASEURL).setLogLevel(RestAdapter.LogLevel.FULL).build();
		}

		@Override
		protected Api_Model doInBackground(Void... params) {

			Api_Model response;

			try {
				IApiMethods methods = restAdapter.create(IApiMethods.class);
				// A blocking call on the background thread; any exception becomes a null result,
				// which onPostExecute reports.
				response = methods.GetGifs(pagecode);
			} catch (Exception error) {
				Log.i("exception e", error.toString());
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(Api_Model response) {

			if (response == null) {
				DialogForServerNotResponse("GetMemberDierectoryList");

				// Drops the trailing placeholder row added for a page request, and counts the page
				// back so that a retry or the next scroll asks for it again.
				if(GalleryList.size()>0 && GalleryList.get(GalleryList.size() - 1) == null) {
					GalleryList.remove(GalleryList.size() - 1);
					adapter.notifyDataSetChanged();
				}
				pagecode--;
			} else {

				// Page 0 starts the lists over; a later page first drops its trailing null marker.
				if (pagecode == 0) {
					GalleryList.clear();
					FullImageList.clear();

				} else {
					if(GalleryList.size() > 0 && GalleryList.get(GalleryList.size() - 1) == null) {
						GalleryList.remove(GalleryList.size() - 1);
						// After removal the size equals the marker's old index, e.g. size 21 with
						// the marker at 20 drops to 20 and index 20 is reported removed.
						adapter.notifyItemRemoved(GalleryList.size());
					}
				}

				// Only a status of "0" adds rows; each entry is added to both lists in the same
				// order.
				if (response.status.equals("0")) {
					try {

						for(Api_Model.gif_list dataset :response.gif_list)
						{
							GalleryList.add(new Gifs(dataset.gifimage));
							FullImageList.add(dataset.gifimage);
						}

						if (GalleryList.size() > 0) {
							nodata.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();

						} else {
							nodata.setVisibility(View.VISIBLE);
							nodata.setText(response.message);
						}

					} catch (Exception ex) {
						Log.e("Exception",""+ex.getMessage()+"  007");
					}

				} else {

					// On a later page this branch only refreshes the view, and pagecode is not
					// counted back, so the next scroll asks for the following page.
					if (pagecode == 0) {

						GalleryList.clear();
						FullImageList.clear();
						adapter.notifyDataSetChanged();
						nodata.setVisibility(View.VISIBLE);
						nodata.setText(response.message);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			// Runs on every outcome, so the list is shown again and scrolling can request pages
			// again.
			progbar.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);

			canLoadMore = true;
		}
	}
}

/*
 * Shows the server's songs as a paged list: GetPage asks the API for page pagecode on a background
 * thread, and onPostExecute fills songsList, which the DownloadCategoryAdapter reads directly. The
 * first page loads from onViewCreated; each later one is asked for when a downward scroll reaches
 * the end of the list, which appends a null loader row and blocks further loads through
 * canLoadMore until the answer comes. A failed page counts pagecode back and shows a dialog whose
 * Try again asks for the same page, and a tap plays the row's url through an ACTION_VIEW intent.
 */
package fragment;

import adapter.DownloadCategoryAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import belletia.indian.republic.day.photo.R;

import java.util.ArrayList;
import java.util.List;

import model.DownloadCategoryData;

import retrofit.RestAdapter;

import util.Api_Model;
import util.Constants;
import util.IApiMethods;
import util.Utils;

/**
 * Lists the songs page by page; a tap opens the song's url for playing.
 */
public class RecyclerViewSongsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private DownloadCategoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar progbar;
    private TextView nodata;
    /**
     * Cleared while a page is in flight, so that further scroll events at the end start no second
     * request; onPostExecute sets it again whatever the result.
     */
    private boolean canLoadMore = true;
    /**
     * The page asked for last, counted from 0; it is raised before a request and counted back on
     * failure, so after a failure it stands one below the page to retry.
     */
    private int pagecode = 0;
    /**
     * Holds the songs shown, plus a trailing null while a further page is loading.
     */
    private List<DownloadCategoryData> songsList = new ArrayList<>();

    public static RecyclerViewSongsFragment newInstance() {
        return new RecyclerViewSongsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progbar = (ProgressBar) view.findViewById(R.id.progbar);
        nodata = (TextView) view.findViewById(R.id.nodata);

        // The adapter holds this same list object, so the list must be changed in place and then
        // notified, never replaced.
        adapter = new DownloadCategoryAdapter(getActivity(), songsList);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll when the last item is on screen and the
                // second-to-last child's bottom lies within the list; with 10 items, the first
                // visible at 4 and 6 children, 6 + 4 = 10 meets the item count.
                if (dy > 0 && canLoadMore
                        && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()
                        && recyclerView.getChildAt(recyclerView.getChildCount() - 2).getBottom() <= recyclerView.getHeight()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // The null entry is the loader row; onPostExecute removes it.
                        songsList.add(null);
                        // Posted so the insertion is reported after this scroll callback returns,
                        // as RecyclerView expects adapter changes outside scroll callbacks.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(songsList.size() - 1);
                            }
                        });
                        canLoadMore = false;
                        // After the first page this goes from 0 to 1, so the request is for the
                        // second page.
                        pagecode++;
                        new GetPage().execute();
                    } else {
                        Utils.showToastShort("No Internet Connection !", getActivity());
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new DownloadCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(songsList.get(position).getUrl()), "audio/*");
                startActivity(intent);
            }
        });

        // The list stays hidden behind the progress bar until onPostExecute reports the first
        // page.
        if (Utils.isNetworkAvailable(getActivity())) {
            progbar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            new GetPage().execute();
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, and then no dialog appears.
     */
    private void DialogForServerNotResponse() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves pagecode counted back, so the next scroll to the end asks for
                    // the failed page again.
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.txtAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        progbar.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        // Back to the page that failed, which onPostExecute counted back.
                        pagecode++;
                        new GetPage().execute();
                    } else {
                        Utils.showToastShort("No Internet Connection !", getActivity());
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Fetches page pagecode; a null result means the server did not answer.
     */
    private class GetPage extends AsyncTask<Void, Void, Api_Model> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before doInBackground, which uses it.
            restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASEURL).build();
        }

        @Override
        protected Api_Model doInBackground(Void... params) {
            try {
                // A synchronous Retrofit call run off the main thread; any failure, of the network
                // or of parsing, comes back as null.
                return restAdapter.create(IApiMethods.class).GetSongs(pagecode);
            } catch (Exception e) {
                Log.i("exception e", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Api_Model response) {
            // Page 0 replaces the list; a later page, or a failure, first drops the loader row.
            if (response != null && pagecode == 0) {
                songsList.clear();
            } else if (songsList.size() > 0 && songsList.get(songsList.size() - 1) == null) {
                songsList.remove(songsList.size() - 1);
            }
            if (response == null) {
                // Counted back, so that a retry or the next scroll asks for this page again.
                pagecode--;
                DialogForServerNotResponse();
            } else if (response.status.equals("0")) {
                for (Api_Model.songs_list song : response.songs_list) {
                    songsList.add(new DownloadCategoryData(song.name, song.time, song.url));
                }
                nodata.setVisibility(View.GONE);
            } else if (pagecode == 0) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(response.message);
            }
            // The whole data set is notified because rows may have been cleared, the loader row
            // dropped and new rows added in one step.
            adapter.notifyDataSetChanged();
            progbar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }
}

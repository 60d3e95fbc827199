/*
 * Shows a scrollable list of apps fetched from a remote service and lets the user open, install or
 * share each one. onCreate first records the package names of user-installed apps. It then hands
 * both that list and the fetched-app list to the adapter, which reports taps back with a position
 * and an action code. GetAppsModel runs the request off the main thread and refills the shared
 * pakageArrList in onPostExecute before notifying the adapter, so the list changes on the main
 * thread. Pull-to-refresh, the retry buttons in both error dialogs and the first load each start a
 * new GetAppsModel.
 */
package com.fenteto.elrixappslib;

import adapter.AppsListAdapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.AppsModelLibs;

import retrofit.RestAdapter;

import util.AppConstantLibs;
import util.IApiMethodsLibs;
import util.UtilsLibs;

public class ActivityAppsList extends AppCompatActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLoader;
    private AppsListAdapter mAppsListAdapter;
    private TextView nodata;
    /**
     * Rows shown by the adapter. This same list object is given to the adapter at construction, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<AppsModelLibs> pakageArrList = new ArrayList<>();
    /**
     * Package names of user-installed apps, filled in onCreate before the adapter is built. A tap
     * uses it to choose between launching an app and opening its store page.
     */
    ArrayList<String> ArrPakageinstalledApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("KhodalDham - Developer's Apps");
        }

        // Views must be bound first, because the steps below use recyclerView and
        // mSwipeRefreshLayout.
        FetchXMLId();
        // Runs before the adapter is created, since the adapter receives this list at
        // construction.
        GetLocalAppData();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        mAppsListAdapter = new AppsListAdapter(this, pakageArrList, ArrPakageinstalledApps);
        recyclerView.setAdapter(mAppsListAdapter);

        mAppsListAdapter.setOnItemClickListener(new AppsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String strdata, int which) {

                // Taps with position -1, or taps while the list is empty, are ignored.
                if (pakageArrList.size() > 0 && position != -1) {
                    AppsModelLibs mAppsModelLibs = pakageArrList.get(position);

                    // A which of 0 is the main tap; any other value shares the entry instead.
                    if (which == 0) {

                        // An app_website of "app" marks a store entry whose apps_package holds a
                        // package name. Any other value treats apps_package as a web address.
                        if (mAppsModelLibs.getApp_website().equalsIgnoreCase("app")) {

                            boolean installed = ArrPakageinstalledApps.contains(mAppsModelLibs.getApps_package());

                            if (installed) {
                                // getLaunchIntentForPackage returns null for a package with no
                                // launcher activity, and then the tap does nothing.
                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mAppsModelLibs.getApps_package());
                                if (launchIntent != null) {
                                    startActivity(launchIntent);
                                }
                            } else {
                                Intent MarketAppIntent;
                                // Tries the device's store app first through the market scheme.
                                // startActivity throws when no activity handles it.
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + Uri.parse(mAppsModelLibs.getApps_package()));
                                    MarketAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(MarketAppIntent);
                                } catch (Exception e) {
                                    // No store app: the store's web page opens instead.
                                    MarketAppIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + mAppsModelLibs.getApps_package()));
                                    startActivity(MarketAppIntent);
                                }
                            }
                        } else {
                            try {
                                Uri webUri = Uri.parse(mAppsModelLibs.getApps_package());
                                // Only http and https addresses are opened. Any other value is
                                // skipped without a message.
                                if (isWebUri(webUri)) {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webUri);
                                    myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    startActivity(myIntent);
                                }
                            } catch (ActivityNotFoundException e) {
                                // Reached when no installed app can view the address.
                                UtilsLibs.showToastShort("No application can handle this request. Please install a webbrowser", ActivityAppsList.this);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ShareAppDialog(mAppsModelLibs);
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilsLibs.hideKeyboard(ActivityAppsList.this);
                mSwipeRefreshLayout.setRefreshing(true);
                // With no network the spinner is switched off at once. The posted runnable still
                // runs and shows a toast instead of fetching.
                if (!UtilsLibs.isNetworkAvailable(getBaseContext())) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Posting moves the network check and the fetch to a later pass of the main
                // looper, after this refresh callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (UtilsLibs.isNetworkAvailable(getBaseContext())) {
                            new GetAppsModel().execute();
                        } else {
                            UtilsLibs.showToastShort("No Internet Connection !", ActivityAppsList.this);
                        }
                    }
                });

            }
        });

        // The first load shows the loader overlay. When offline, it opens the retry dialog
        // instead.
        if (UtilsLibs.isNetworkAvailable(getBaseContext())) {
            relativeLoader.setVisibility(View.VISIBLE);
            new GetAppsModel().execute();
        } else {
            DialogForNoInternetConnected();
        }

    }

    // create an action bar button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lib_apps, menu);
        return true;
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Keeps a package only when both flag bits are clear. For example, an app with FLAG_SYSTEM set
     * is dropped, and so is a preinstalled app that was later updated. The list is never cleared
     * here, so another call would add duplicates.
     */
    private void GetLocalAppData() {

        final PackageManager pm = getPackageManager();

        // Collect user-installed apps only (neither system apps nor updated system apps)
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                    (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                ArrPakageinstalledApps.add(app.packageName);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void FetchXMLId() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodata = (TextView) findViewById(R.id.nodata);
        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        // The loader stays hidden until a fetch starts.
        relativeLoader.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Opens a fixed store developer page; this branch still falls through to the super call
        // below.
        if (item.getItemId() == R.id.action_apps) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog ignores outside touches. Retry either starts a fetch or, if still offline, opens
     * a fresh copy of this dialog before dismissing the current one, so one dialog stays on
     * screen.
     */
    private void DialogForNoInternetConnected() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView txtDialogRetryOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            txtDialogRetryOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UtilsLibs.isNetworkAvailable(ActivityAppsList.this)) {
                        relativeLoader.setVisibility(View.VISIBLE);
                        new GetAppsModel().execute();
                    } else {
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
     * Shown when the fetch returns null. Unlike the offline dialog, it closes on an outside touch
     * or on Cancel.
     */
    private void DialogForServerNotResponse() {
        try {
            final Dialog dialog = new Dialog(this);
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
                    if (UtilsLibs.isNetworkAvailable(ActivityAppsList.this)) {
                        relativeLoader.setVisibility(View.VISIBLE);
                        new GetAppsModel().execute();
                    } else {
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
     * The first attempt limits the send to one fixed messaging package. If that throws, the catch
     * builds the same text and sends it through an unrestricted chooser.
     */
    private void ShareAppDialog(AppsModelLibs mAppsModelLibs) {
        try {
            // Body layout: title, a blank line, the short description, three blank lines, then a
            // store link built from apps_package.
            String shareBody = mAppsModelLibs.getTitle() + "\n\n" + mAppsModelLibs.getShort_desc() + "\n\n\n\n" + "http://play.google.com/store/apps/details?id=" + mAppsModelLibs.getApps_package() + "\n\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Acme Apps");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            String shareBody = mAppsModelLibs.getTitle() + "\n\n" + mAppsModelLibs.getShort_desc() + "\n\n\n\n" + "http://play.google.com/store/apps/details?id=" + mAppsModelLibs.getApps_package() + "\n\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Acme Apps");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    /**
     * Loads the app list from the service and applies it to the shared list and the views.
     */
    private class GetAppsModel extends AsyncTask<Void, Void, Api_ModelLibs> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // The REST client is built on the main thread before doInBackground uses it.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppConstantLibs.API_URL_LIBS).build();
        }

        @Override
        protected Api_ModelLibs doInBackground(Void... voids) {
            // Any failure is logged and leaves null, which onPostExecute turns into the server
            // dialog.
            Api_ModelLibs response = null;
            try {
                IApiMethodsLibs methods = restAdapter.create(IApiMethodsLibs.class);
                // Requests the list with the fixed arguments "apps" and "0".
                response = methods.GetAppsList("apps", Integer.toString(0));
            } catch (Exception e) {
                Log.i("exception e", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(Api_ModelLibs response) {
            if (response == null) {
                DialogForServerNotResponse();
            } else {
                // Clearing before checking msgcode means a non-success reply also empties the
                // screen.
                if (pakageArrList.size() > 0) {
                    pakageArrList.clear();
                }
                // A msgcode of "0" is the success path; any other code shows the server's message.
                if (response.msgcode.equals("0")) {
                    try {
                        AppsModelLibs mAppsModelLibs;
                        // Maps each reply entry field by field into an AppsModelLibs row.
                        for (Api_ModelLibs.apps_list dataset : response.apps_list) {
                            mAppsModelLibs = new AppsModelLibs(dataset.id, dataset.title, dataset.short_desc, dataset.img_url, dataset.download_count, dataset.rated_text, dataset.apps_package, dataset.app_url, dataset.app_website);
                            pakageArrList.add(mAppsModelLibs);
                        }
                        if (pakageArrList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                            mAppsListAdapter.notifyDataSetChanged();
                        } else {
                            // A successful reply with no entries shows the server's message in
                            // place of the list.
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText(response.message);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage() + "  007");
                    }

                } else {
                    // The list was already cleared above, so the message shows on every such answer.
                    mAppsListAdapter.notifyDataSetChanged();
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(response.message);
                }
            }
            // Runs for every outcome, so both the pull spinner and the loader overlay stop.
            mSwipeRefreshLayout.setRefreshing(false);
            relativeLoader.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling the default back handling.
        finish();
    }
}

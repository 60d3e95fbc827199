/*
 * Shows a swipeable pager of GIFs whose URLs come from the launching intent, with a banner ad, an
 * interstitial every tenth page, and a menu to download, view, share or set the current page as
 * wallpaper. Every action maps the current page index to one local .gif file under external
 * storage. View, share and wallpaper reuse that file when it exists; otherwise share and wallpaper
 * first download it with Ion and go on inside the completion callback. Wallpaper steps may first
 * ask for SET_WALLPAPER_HINTS and finish in onRequestPermissionsResult, which reads the file kept
 * in the ImgPath or wallpaperFile field.
 */
package belletia.indian.republic.day.photo;

import adapter.GifGalleryPagerAdapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.shuhart.bubblepagerindicator.BubblePageIndicator;

import gun0912.tedadhelper.TedAdHelper;
import gun0912.tedadhelper.banner.OnBannerAdListener;
import gun0912.tedadhelper.banner.TedAdBanner;
import gun0912.tedadhelper.front.OnFrontAdListener;
import gun0912.tedadhelper.front.TedAdFront;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.Constants;
import util.Utils;

public class GIFPagerActivity extends AppCompatActivity {

    /**
     * Folder made by CreateFolder; the path is fixed when the activity object is constructed.
     */
    private final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RepublicDayIndia/";
    /**
     * Request code that onRequestPermissionsResult routes to the storage-permission branch, apart
     * from the wallpaper codes 150 and 160.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 7;

    ImageView imageView;
    private ViewPager viewPager;
    private ProgressDialog loading;
    private GifGalleryPagerAdapter adapter;
    /**
     * Image URLs from the "lists" extra; the page index picks both the URL to download and the
     * local file name.
     */
    private ArrayList<String> lastList;
    /**
     * Page index read from the pager at the start of each menu action, so every step of one action
     * refers to the same page.
     */
    private int pos = 0;

    /**
     * Page to open first, from the "imgPOS" extra; it is 0 when the extra is absent.
     */
    private int position;
    /**
     * Stays true until a storage denial arrives with no rationale to show; after that the storage
     * request is not raised again.
     */
    private boolean IsAllowAgain = true;

    /**
     * Ad objects kept only so onDestroy can destroy them; each is null until its listener callback
     * delivers it.
     */
    private AdView facebookBanner;
    private FrameLayout bannerContainer;
    private InterstitialAd facebookFrontAD;
    private String imgBaseurl = "";

    /**
     * Runs in this order: layout and toolbar, storage permission, intent data, ads, then the
     * pager. The start page is set before the page listener is added, so opening the screen does
     * not count as a page change.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_view);

        viewPager = (ViewPager) findViewById(R.id.pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.largeTool);
        BubblePageIndicator indicator = (BubblePageIndicator) findViewById(R.id.indicator);

        assert getSupportActionBar() != null;
        // The toolbar must be set as the action bar first, so the two calls below act on it; the
        // home arrow then arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // From API 23 storage access is granted at runtime: the folder is made at once when both
        // permissions are already granted, else once the result arrives. Below that the grant came
        // at install and the folder can be made at once.
        if (Build.VERSION.SDK_INT >= 23)
            requestStoragePermissions();
        else
            CreateFolder();

        Intent i = getIntent();
        position = i.getIntExtra("imgPOS", 0);
        imgBaseurl = i.getStringExtra("imgBaseurl");

        // A missing list leaves the screen and returns at once, before the ads and the pager are
        // set up.
        lastList = i.getStringArrayListExtra("lists");
        if (lastList == null) {
            onBackPressed();
            Utils.showToastShort("Something went wrong !",this);
            return;
        }
        // An empty list also backs out and shows the same message.
        if (lastList.isEmpty()) {
            onBackPressed();
            Utils.showToastShort("Something went wrong !",this);
        }

        // Registers test device ids with both ad networks through the helper, and again directly
        // with the Facebook SDK's AdSettings.
        TedAdHelper.setFacebookTestDeviceId("YOUR_FACEBOOK_TEST_DEVICE_ID");
        TedAdHelper.setAdmobTestDeviceId("YOUR_ADMOB_TEST_DEVICE_ID");
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");

        bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        // Shows a banner inside bannerContainer; the banner's AdView is captured only through
        // onFacebookAdCreated, so onDestroy can free it.
        TedAdBanner.showBanner(bannerContainer, getResources().getString(R.string.fan_banner_img),
                getResources().getString(R.string.admob_img_banner),
                1, new OnBannerAdListener() {
                    @Override
                    public void onLoaded(int network) {

                    }

                    @Override
                    public void onAdClicked(int network) {

                    }

                    @Override
                    public void onFacebookAdCreated(AdView adView) {
                        facebookBanner = adView;
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

        // The adapter gets the same list the menu actions index into, so page i shows URL i and
        // maps to local file i.
        adapter = new GifGalleryPagerAdapter(this, lastList);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The indicator is bound after the adapter is set, so it reads the real page count.
        indicator.setViewPager(viewPager);

        // The requested page is shown before the listener below exists, so it triggers no ad and
        // no menu refresh.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Show an interstitial on every tenth page
                if (position % 10 == 0) {
                    // Pages 0, 10, 20 and so on qualify; swiping from page 1 back to page 0 shows
                    // one, but page 9 does not.
                    showFullAd();
                }
                // Makes onPrepareOptionsMenu run again, so the menu's enabled state follows
                // whether the newly shown page's file exists.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests an interstitial through the helper; the Facebook InterstitialAd is stored when
     * created, so onDestroy can free it, and each callback only logs.
     */
    private void showFullAd() {
        TedAdFront.showFrontAD(this, getResources().getString(R.string.fan_interstitial),
                getResources().getString(R.string.admob_interstitial),
                new Integer[]{1, 2}, new OnFrontAdListener() {
                    @Override
                    public void onDismissed(int network) {
                        Log.e("tedtedted", network + "  dismiss");
                    }

                    @Override
                    public void onLoaded(int network) {
                        Log.e("tedtedted", network + "  loaded");
                    }

                    @Override
                    public void onAdClicked(int network) {
                        Log.e("tedtedted", network + "  adclick");
                    }

                    @Override
                    public void onFacebookAdCreated(InterstitialAd interstitialAd) {
                        Log.e("tedtedted", interstitialAd.getPlacementId() + "  fb load");
                        facebookFrontAD = interstitialAd;
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("tedtedted", message + "  error");
                    }
                });
    }

    /**
     * Creates LOCAL_PATH together with any missing parent folders; nothing happens when it already
     * exists.
     */
    private void CreateFolder() {
        File folder = new File(LOCAL_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Frees the interstitial and the banner only if they were created, then hands over to the
     * superclass.
     */
    @Override
    protected void onDestroy() {
        if (facebookFrontAD != null) {
            facebookFrontAD.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Enables the item at index 2 of the inflated menu only when the current page's file is on
     * disk. For example, on page 4 it checks DefaultImgFolder/DefaultImgPrefix4.gif. Any exception
     * here, such as a menu with fewer than three items, is printed, and the menu still shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            pos = viewPager.getCurrentItem();

            File ImgPath = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
            if (ImgPath.exists()) {
                menu.getItem(2).setEnabled(true);
            } else {
                menu.getItem(2).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current page is read once up front; each branch below builds its file name from this
        // value.
        pos = viewPager.getCurrentItem();
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_download) {
            // The dialog is not cancelable, so only the download callback below can close it.
            loading = ProgressDialog.show(GIFPagerActivity.this, "", "Please wait...", false, false);
            // The file name depends only on the page index; final lets the callback reach it to
            // delete it on failure.
            final File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
            // Fetches the URL of the current page and writes it to imageFile. The callback
            // receives either a non-null exception or the written file; progress is only printed.
            Ion.with(GIFPagerActivity.this)
                    .load(lastList.get(pos))
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            System.out.println(downloaded + " / " + total);
                        }
                    })
                    .write(imageFile)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            try {
                                // Any exception while closing the dialog is printed, so the result
                                // handling below still runs.
                                if (loading != null && loading.isShowing()) {
                                    loading.dismiss();
                                }
                            } catch (Exception ew) {
                                ew.printStackTrace();
                            }
                            // A failed download leaves no file behind, so no other action takes it
                            // for a saved one.
                            if (e != null) {
                                imageFile.delete();
                                Utils.showToastShort("Something Wrong !", GIFPagerActivity.this);
                                return;
                            }
                            // Reached only when the download reported no exception; the message
                            // shows the file's full path.
                            Toast.makeText(GIFPagerActivity.this, "Image saved as: " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                    });

        } else if (id == R.id.action_view_gallery) {
            // Viewing never downloads; it works only when the page's file is already on disk.
            File ImgPath = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
            if (ImgPath.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From API 24 a file:// Uri may not leave the app, so the viewer gets the
                // FileProvider's content Uri with a read grant, as the share action does.
                Uri data = Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(getApplicationContext(), "belletia.indian.republic.day.photo.provider", ImgPath)
                        : Uri.parse("file://" + ImgPath.getAbsolutePath());
                intent.setDataAndType(data, "image/*");
                // The read grant lets the receiving viewer open the content Uri, which it could
                // not do otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } else {
                // The tapped item is disabled here; onPrepareOptionsMenu only re-checks the item
                // at index 2, on the next page change.
                Toast.makeText(this, "not found", Toast.LENGTH_LONG).show();
                item.setEnabled(false);
            }
        } else if (id == R.id.action_update_share) {
            try {
                pos = viewPager.getCurrentItem();

                // Same page-to-file mapping as the download branch, so a file saved there is
                // shared here without a new download.
                File ImgPath = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
                if (ImgPath.exists()) {
                    try {
                        // The text is the app's share message, a blank line, and then a store link
                        // built from this package name.
                        String shareBody = getResources().getString(R.string.app_share_message) + "\n" + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n" + "\n";
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        // From API 24 the stream is a FileProvider content Uri with a read grant;
                        // below that it is a plain file Uri.
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "belletia.indian.republic.day.photo.provider", ImgPath);
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ImgPath));
                        }
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser lets the user pick a target app; a failure while building or
                        // starting it only shows a toast.
                        startActivity(Intent.createChooser(intent, "Share via"));
                    } catch (Exception e) {
                        Utils.showToastShort("Something Wrong !",this);
                    }

                } else {

                    // Download the image first, then share it
                    loading = ProgressDialog.show(GIFPagerActivity.this, "", "Please wait...", false, false);
                    // Written to the same path the exists check above looked at, so later actions
                    // on this page find it.
                    final File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
                    Ion.with(GIFPagerActivity.this)
                            .load(lastList.get(pos))
                            .progress(new ProgressCallback() {
                                @Override
                                public void onProgress(long downloaded, long total) {
                                    System.out.println(downloaded + " / " + total);
                                }
                            })
                            .write(imageFile)
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    try {
                                        if (loading != null && loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    } catch (Exception ew) {
                                        ew.printStackTrace();
                                    }
                                    // On failure the partial file is removed and nothing is
                                    // shared.
                                    if (e != null) {
                                        imageFile.delete();
                                        Utils.showToastShort("Something Wrong !", GIFPagerActivity.this);
                                        return;
                                    }

                                    try {
                                        // This text holds only the store link, without the
                                        // app_share_message string used when the file already
                                        // existed.
                                        String StrTopText = "\n" + "\n" + " http://play.google.com/store/apps/details?id=" + getPackageName();
                                        String shareBody = StrTopText + "\n";

                                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Uri contentUri = FileProvider.getUriForFile(GIFPagerActivity.this.getApplicationContext(), "belletia.indian.republic.day.photo.provider", imageFile);
                                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                        } else {
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                                        }
                                        intent.setType("image/*");
                                        intent.putExtra(Intent.EXTRA_SUBJECT, GIFPagerActivity.this.getString(R.string.app_name));
                                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        GIFPagerActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
                                    } catch (Exception eds) {
                                        Utils.showToastShort("Something Wrong !",GIFPagerActivity.this);
                                    }
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.action_setas_wallpaper) {
            try {
                pos = viewPager.getCurrentItem();
                // Kept in a field rather than a local, because the result for request code 150
                // reads ImgPath after the permission dialog closes.
                ImgPath = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
                if (ImgPath.exists()) {
                    // When the permission is missing, the wallpaper is set later, in
                    // onRequestPermissionsResult under code 150, not here.
                    if (ContextCompat.checkSelfPermission(GIFPagerActivity.this, Manifest.permission.SET_WALLPAPER_HINTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.SET_WALLPAPER_HINTS}, 150);
                    } else {
                        if (ImgPath != null) {
                            // The order matters: the file is decoded into sourceBitmap, then
                            // GetScreenWidthHeight fills width and height, which SetBitmapSize
                            // needs to build scaledBitmap.
                            sourceBitmap = BitmapFactory.decodeFile(ImgPath.getAbsolutePath());
                            GetScreenWidthHeight();
                            SetBitmapSize();
                            wallpaperManager = WallpaperManager.getInstance(GIFPagerActivity.this);
                            try {
                                // Only the scaled bitmap is applied; the same screen size is then
                                // passed as the desired dimensions. An IOException from either
                                // call is printed and no toast shows.
                                wallpaperManager.setBitmap(scaledBitmap);
                                wallpaperManager.suggestDesiredDimensions(width, height);
                                Utils.showToastShort("WallPaper Set !",this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Download the image first, then set it as wallpaper
                    loading = ProgressDialog.show(GIFPagerActivity.this, "", "Please wait...", false, false);
                    // Stored in a field because the result for request code 160 reads
                    // wallpaperFile after the download and the permission dialog.
                    wallpaperFile = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DefaultImgFolder + "/" + Constants.DefaultImgPrefix + pos + ".gif");
                    Ion.with(GIFPagerActivity.this)
                            .load(lastList.get(pos))
                            .progress(new ProgressCallback() {
                                @Override
                                public void onProgress(long downloaded, long total) {
                                    System.out.println(downloaded + " / " + total);
                                }
                            })
                            .write(wallpaperFile)
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    try {
                                        if (loading != null && loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    } catch (Exception ew) {
                                        ew.printStackTrace();
                                    }
                                    // A failed download deletes the file, so the wallpaper step
                                    // never decodes a partial file.
                                    if (e != null) {
                                        wallpaperFile.delete();
                                        Utils.showToastShort("Something Wrong !", GIFPagerActivity.this);
                                        return;
                                    }

                                    // Checked only after the download, so a request made here
                                    // comes back under code 160 and uses wallpaperFile.
                                    if (ContextCompat.checkSelfPermission(GIFPagerActivity.this, Manifest.permission.SET_WALLPAPER_HINTS) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(GIFPagerActivity.this, new String[]{
                                                Manifest.permission.SET_WALLPAPER_HINTS}, 160);
                                    } else {
                                        // Same decode, measure and scale order as the branch for
                                        // an existing file, but reading the file just written.
                                        sourceBitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
                                        GetScreenWidthHeight();
                                        SetBitmapSize();
                                        wallpaperManager = WallpaperManager.getInstance(GIFPagerActivity.this);
                                        try {
                                            wallpaperManager.setBitmap(scaledBitmap);
                                            wallpaperManager.suggestDesiredDimensions(width, height);
                                            Utils.showToastShort("WallPaper Set !",GIFPagerActivity.this);
                                        } catch (IOException eds) {
                                            eds.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shared by the helpers: sourceBitmap is the decoded file, and scaledBitmap is its copy
     * resized to the screen.
     */
    private Bitmap sourceBitmap, scaledBitmap;

    /**
     * Fills width and height with the default display's pixel size; SetBitmapSize and
     * suggestDesiredDimensions both rely on these fields.
     */
    private void GetScreenWidthHeight() {
        displayMetrics = new DisplayMetrics();
        GIFPagerActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    private DisplayMetrics displayMetrics;
    private int width, height;

    /**
     * Stretches to exactly width by height without keeping the aspect ratio, and without
     * filtering. A 500x500 image on a 1080x1920 screen is scaled 2.16 times across and 3.84 times
     * down.
     */
    private void SetBitmapSize() {
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
    }

    /**
     * ImgPath belongs to the wallpaper flow for a file already on disk (code 150), and
     * wallpaperFile to the flow that downloads first (code 160).
     */
    private File ImgPath, wallpaperFile;
    private WallpaperManager wallpaperManager;
    BitmapDrawable bitmapDrawable;

    /**
     * Collects whichever of read and write storage are not granted and requests them all under
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS. Only when both are already granted does it create the
     * folder here. For example, if read is granted and write is not, it requests write alone and
     * returns, and CreateFolder waits for the result.
     */
    @TargetApi(23)
    private void requestStoragePermissions() {
        final List<String> permissionsList = new ArrayList<>();
        // Labels for permissions that are missing with no rationale to show; the request above
        // does not use them.
        final List<String> permissionsNeeded = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");

        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        CreateFolder();
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is missing and no rationale should be shown; a granted permission, or a missing
     * one with a rationale, gives true.
     */
    @TargetApi(23)
    private boolean addPermission(final List<String> permissionsList, final String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Codes 150 and 160 come from the wallpaper actions, code 7 from the storage request in
        // onCreate, and any other code goes to the superclass.
        switch (requestCode) {
            case 150:
                // One result for each requested permission; the wallpaper requests ask for one, so
                // at most one task is posted.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // The Handler is created on the main thread, so after 1000 ms the task
                        // runs there, and runOnUiThread then runs its body at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GIFPagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Reads ImgPath, the file the menu's wallpaper branch
                                            // checked before raising code 150, then follows the
                                            // same decode, measure and scale order.
                                            sourceBitmap = BitmapFactory.decodeFile(ImgPath.getAbsolutePath());
                                            GetScreenWidthHeight();
                                            SetBitmapSize();
                                            wallpaperManager = WallpaperManager.getInstance(GIFPagerActivity.this);
                                            wallpaperManager.setBitmap(scaledBitmap);
                                            wallpaperManager.suggestDesiredDimensions(width, height);
                                            Utils.showToastShort("WallPaper Set !",GIFPagerActivity.this);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }, 1000);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Utils.showToastShort("Wallpaper Permission Denied!",this);
                        // When no rationale is to be shown, the only way left to grant the
                        // permission is the app's settings page, which the dialog offers.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(GIFPagerActivity.this, Manifest.permission.SET_WALLPAPER_HINTS)) {
                            showMessageOKCancel("Wallpaper Permission Necessary to set Current Image as Phone Wallpaper",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this package's app-details screen in system
                                            // settings, where the user can change the permission.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + GIFPagerActivity.this.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            GIFPagerActivity.this.startActivity(intent);
                                        }
                                    });
                        }
                    }
                }
                break;

            // Code 160 is raised from the download callback and reads wallpaperFile, the file
            // just written.
            case 160:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GIFPagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Unlike code 150, this decodes wallpaperFile, the
                                            // file written by the wallpaper download.
                                            sourceBitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
                                            GetScreenWidthHeight();
                                            SetBitmapSize();
                                            wallpaperManager = WallpaperManager.getInstance(GIFPagerActivity.this);
                                            wallpaperManager.setBitmap(scaledBitmap);
                                            wallpaperManager.suggestDesiredDimensions(width, height);
                                            Utils.showToastShort("WallPaper Set !",GIFPagerActivity.this);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }, 1000);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Utils.showToastShort("Wallpaper Permission Denied!",this);
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(GIFPagerActivity.this, Manifest.permission.SET_WALLPAPER_HINTS)) {
                            showMessageOKCancel("Wallpaper Permission Necessary to set Current Image as Phone Wallpaper",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + GIFPagerActivity.this.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            GIFPagerActivity.this.startActivity(intent);
                                        }
                                    });
                        }
                    }
                }
                break;

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Both entries start as granted, so a permission missing from this result counts
                // as granted. For example, if only write was requested and denied, read stays
                // granted, write becomes denied, and the else branch runs.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Actual results overwrite those defaults for each permission that was requested.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The shared folder is created only once both storage permissions are held.
                    CreateFolder();
                } else {
                    // After a denial with no rationale to show, the user has chosen not to be
                    // asked again. IsAllowAgain then stays false, so the storage prompt is not
                    // re-raised in a loop for the rest of this activity.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(GIFPagerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        IsAllowAgain = false;
                    }
                    // While a rationale can still be shown, each denial asks again through
                    // requestStoragePermissions.
                    if (IsAllowAgain)
                        requestStoragePermissions();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The positive button runs the caller's listener; Cancel has no listener and only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(GIFPagerActivity.this)
                .setMessage(message)
                .setPositiveButton("Go to Settings", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so views inflated in
     * this activity get its font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

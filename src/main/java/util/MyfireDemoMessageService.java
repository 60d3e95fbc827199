/*
 * Turns incoming Firebase data messages into tappable system notifications. onMessageReceived
 * reads the "type", "ID", "title", "desc" and "image" entries of the payload. It builds an Intent
 * for the chosen type (a link, a store page, a class of this app, a YouTube video or a text share)
 * and hands it to one of three notification builders. The picture builder downloads and scales its
 * image first, and falls back to the plain builder when no bitmap comes back. Plain notifications
 * share one fixed id, while picture and share notifications take ids from a counter.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenteto.elrixappslib.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyfireDemoMessageService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    /**
     * Every plain notification is posted under this id, so a newer one replaces the previous one
     * in the tray.
     */
    private int UNIQUE_NOTIFICATION_ID = 422;
    /**
     * Picture and share notifications take ids 1, 2, 3 and so on from this counter, so they stack
     * instead of replacing each other. It starts at 0 again for each new service instance.
     */
    private int count=0;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.wtf("getnot", "ok");

        // "type" picks the branch. "ID" carries a link, package, class name or video link. "title"
        // and "desc" give the text, and "image" gives a picture link, or a flag for share_app.
        Map<String, String> data = remoteMessage.getData();
        String NotificationType = data.get("type");
        // A message without a type, such as a notification-only one, names nothing to show here.
        if (NotificationType == null) {
            return;
        }

        // Types are compared ignoring case; a type matching no branch falls through and nothing is
        // shown.
        if (NotificationType.equalsIgnoreCase("app_download")){

            String url = data.get("ID");
            Intent DownloadIntent = new Intent(Intent.ACTION_VIEW);
            DownloadIntent.setData(Uri.parse(url));

            // isEmpty treats null and "" alike, so a missing image entry routes the message to the
            // plain builder.
            if (!TextUtils.isEmpty(data.get("image"))) {

                ShowCommonNotificationWithImage(data.get("image"), DownloadIntent, data.get("title"), data.get("desc"));

            } else {

                SendNotificationWithouIMG(data.get("title"), data.get("desc"), DownloadIntent);
            }

        } else if (NotificationType.equalsIgnoreCase("app_marketing")){


            Intent MarketAppIntent;
            try {
                // The store app link is tried first; if building it throws, the catch uses the
                // store's web page for the same ID instead.
                Uri uri = Uri.parse("market://details?id=" + Uri.parse(data.get("ID")));
                MarketAppIntent= new Intent(Intent.ACTION_VIEW, uri);
            } catch (Exception e) {
                MarketAppIntent= new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + data.get("ID")));
            }

            if (!TextUtils.isEmpty(data.get("image"))) {

                ShowCommonNotificationWithImage(data.get("image"), MarketAppIntent, data.get("title"), data.get("desc"));

            } else {

                SendNotificationWithouIMG(data.get("title"), data.get("desc"), MarketAppIntent);
            }

        } else if (NotificationType.equalsIgnoreCase("open_class")){

            Intent gotoIntent = new Intent();
            // ID must be a full class name in this app's package, since it is resolved against the
            // application context.
            gotoIntent.setClassName(getApplicationContext(), data.get("ID"));

            if (!TextUtils.isEmpty(data.get("image"))) {

                ShowCommonNotificationWithImage(data.get("image"), gotoIntent, data.get("title"), data.get("desc"));

            } else {

                SendNotificationWithouIMG(data.get("title"), data.get("desc"), gotoIntent);
            }

        } else if (NotificationType.equalsIgnoreCase("youtube")){

            try {
                // Video id is the last path segment of the given link
                String videoId = data.get("ID").substring(data.get("ID").lastIndexOf("/") + 1);

                String SrtImageUrl ="http://img.youtube.com/vi/"+videoId+ "/0.jpg";


                String video_path = "http://www.youtube.com/watch?v=" + videoId;

                Uri uri= Uri.parse(video_path);

                // getQueryParameter reads back the id just placed in the watch link, so the result
                // is "vnd.youtube:" followed by the video id.
                uri = Uri.parse("vnd.youtube:" + uri.getQueryParameter("v"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // When some installed activity handles the vnd.youtube scheme, the notification
                // opens it and shows the video thumbnail. Otherwise a plain notification opens the
                // watch page through whatever handles http links.
                if(intent.resolveActivity(getPackageManager()) != null) {

                    ShowCommonNotificationWithImage(SrtImageUrl, intent, data.get("title"), data.get("desc"));

                } else {

                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    SendNotificationWithouIMG(data.get("title"), data.get("desc"), webIntent);

                }

            }catch (Exception ex) {
                // Any failure in this branch, including a missing ID, is printed and no
                // notification is posted.
                ex.printStackTrace();
            }

        } else if (NotificationType.equalsIgnoreCase("website")){


            String url = data.get("ID");
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
            websiteIntent.setData(Uri.parse(url));

            if (!TextUtils.isEmpty(data.get("image"))) {

                ShowCommonNotificationWithImage(data.get("image"), websiteIntent, data.get("title"), data.get("desc"));

            } else {

                SendNotificationWithouIMG(data.get("title"), data.get("desc"), websiteIntent);
            }

        } else if (NotificationType.equalsIgnoreCase("share_app")){


            // The image entry is passed on as a flag here, not as a picture link.
            ShowNotificationWithShareAppWhatsApp(data.get("title"), data.get("desc"),data.get("ID"),data.get("image"));

        }

    }

    /**
     * Posts a text-only notification with the default sound under the fixed id, opening gotoIntent
     * on tap. Exceptions are printed and nothing is posted.
     */
    private void SendNotificationWithouIMG(String sTrServerName, String sTrServerMsg, Intent gotoIntent){

        try{

            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setSummaryText(sTrServerMsg);

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // The request code is random in 0 to 99. Equal request codes with matching intents
            // would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras,
            // so the random code keeps most taps distinct.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    getApplicationContext(),(int) (Math.random() * 100.0),
                    gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            notificationBuilder.setSmallIcon(belletia.indian.republic.day.photo.R.drawable.img_notig);
            notificationBuilder.setContentTitle(sTrServerName);
            notificationBuilder.setContentText(sTrServerMsg);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setGroupSummary(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // UNIQUE_NOTIFICATION_ID is any positive int value that uniquely identifies your notification.
            notificationManager.notify(UNIQUE_NOTIFICATION_ID, notificationBuilder.build());


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Downloads the picture on the calling thread, scales it to the screen width and posts a
     * big-picture notification under the next counter id.
     */
    private void ShowCommonNotificationWithImage(String imageUrl, Intent gotoIntent, String StrTitle, String StrDescip){

        // Any exception in this block is swallowed without logging, so a failure posts nothing.
        try{
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setSummaryText(StrDescip);

            Bitmap remote_picture = getBitmapFromURL(imageUrl);
            // Without the picture the notification is still shown, plain.
            if (remote_picture == null) {
                SendNotificationWithouIMG(StrTitle, StrDescip, gotoIntent);
                return;
            }
            int imageWidth = remote_picture.getWidth();
            int imageHeight = remote_picture.getHeight();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int newWidth = metrics.widthPixels;

            // For example, a 400x300 image on a screen 1080 pixels wide gives a scaleFactor of 2.7
            // and a height of 810, which keeps the aspect ratio.
            float scaleFactor = (float) newWidth / imageWidth;
            int newHeight = (int) (imageHeight * scaleFactor);

            remote_picture = Bitmap.createScaledBitmap(remote_picture, newWidth, newHeight, true);

            notiStyle.bigPicture(remote_picture);
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) (Math.random() * 100.0), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setStyle is called twice and the builder keeps the last one, so the big-picture
            // style with desc as its summary is what shows.
            Notification notification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(belletia.indian.republic.day.photo.R.drawable.img_notig)
                    .setWhen(0).setColor(getResources().getColor(R.color.colorPrimary))
                    .setAutoCancel(true)
                    .setContentTitle(StrTitle).setStyle(new NotificationCompat.BigTextStyle().bigText(StrDescip))
                    .setContentIntent(contentIntent).setVibrate(new long[]{100, 250}).setSound(defaultSoundUri)
                    .setContentText(StrDescip).setStyle(notiStyle).build();
            // Incrementing before notify makes the first id 1.
            count++;
            notificationManager.notify(count, notification);

        }catch (Exception ex)
        {
        }

    }

    /**
     * Opens a connection to src, decodes the whole response body as a bitmap and returns it. It
     * returns null when an IOException occurs or decoding fails, and it blocks until the download
     * ends.
     */
    private static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which the caller treats like a
            // failed download.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posts a notification whose tap sends a plain-text share with a store link for offer_id.
     * Exceptions are dropped silently.
     */
    private void ShowNotificationWithShareAppWhatsApp(String title, String desc,String offer_id, String image)
    {
        try{

            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setSummaryText(desc);

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // The body is desc, a blank line, the store web link for offer_id, and then two more
            // line breaks.
            String shareBody =
                    desc+"\n"+
                            "\n"+"http://play.google.com/store/apps/details?id=" + offer_id +"\n"+
                            "\n";
            Intent intent = new Intent(Intent.ACTION_SEND);

            // "Yes" limits the share to the WhatsApp package; any other value, null included,
            // leaves any app accepting text/plain free to handle it.
            if ("Yes".equalsIgnoreCase(image))
                intent.setPackage("com.whatsapp");

            intent.setType("text/plain");

            // The subject is the app_name string taken from a library's resources.
            intent.putExtra(Intent.EXTRA_SUBJECT,getString(gun0912.tedadhelper.R.string.app_name));

            intent.putExtra(Intent.EXTRA_TEXT,shareBody);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PendingIntent contentIntent = PendingIntent.getActivity(
                    getApplicationContext(),(int) (Math.random() * 100.0),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            notificationBuilder.setSmallIcon(belletia.indian.republic.day.photo.R.drawable.img_notig);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(desc);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Shares the counter with the picture builder, so these ids never repeat one of its
            // ids within the same service instance.
            count++;
            notificationManager.notify(count, notificationBuilder.build());


        } catch (Exception ex)
        {
        }

    }

}

/*
 * Feeds push messages to MyfireDemoMessageService and checks the notification it posts for each
 * message type. The checks cover the title and text, the picture fetched from the server that
 * TestSupport starts, and the intent behind the notification's content PendingIntent. push builds
 * a MESSAGING_EVENT intent with the type, ID, image, title and desc extras, starts the service
 * with it, and polls the NotificationManager shadow until a notification appears. opened reads the
 * saved intent back. A last test starts MyFirebaseInstanceIDService and reads its log.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import belletia.indian.republic.day.photo.TestSupport;
import com.google.firebase.messaging.RemoteMessage;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push message with the data as the push service does, and waits for its notification. */
    private Notification push(String type, String id, String image) throws Exception {
        // Title and desc are derived from the type: type website gives "Title website" and "Desc
        // website", which the checks below rely on.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", type).putExtra("ID", id).putExtra("image", image)
                .putExtra("title", "Title " + type).putExtra("desc", "Desc " + type);
        // startCommand hands the intent to the service as a started command; the loop below waits
        // for the notification rather than expecting it to be posted at once.
        Robolectric.buildService(MyfireDemoMessageService.class, message).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms without idling the main looper, and fails after 15 seconds with the
        // type in the message.
        while (shadowOf(manager()).getAllNotifications().isEmpty()) {
            assertTrue("no notification for " + type, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Takes the first notification, so a test that pushes twice has to clear the earlier one
        // first.
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("Title " + type, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Desc " + type, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    private static Intent opened(Notification notification) {
        // The shadow of the PendingIntent keeps the intent it was made from.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private String image() {
        return server.getBaseUrl() + "/files/notification.png";
    }

    @Test
    public void appDownloadWithAnImageShowsItScaledToTheScreenWidth() throws Exception {
        Notification notification = push("app_download", "http://example.com/app.apk", image());
        assertEquals(Intent.ACTION_VIEW, opened(notification).getAction());
        assertEquals("http://example.com/app.apk", opened(notification).getDataString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // With a display 480 pixels wide, the expected picture is 480 by 240.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, picture.getWidth());
        assertEquals(width / 2, picture.getHeight());
    }

    @Test
    public void anEmptyImageGivesThePlainNotification() throws Exception {
        Notification notification = push("website", "https://example.com/news", "");
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The plain notification is expected under id 422.
        assertNotNull(shadowOf(manager()).getNotification(422));
        assertEquals("https://example.com/news", opened(notification).getDataString());
    }

    @Test
    public void withoutATypeNothingShowsAndWithoutAPictureTheNotificationIsPlain() throws Exception {
        // An empty data map goes straight to onMessageReceived, and the check that no notification
        // was posted follows at once, with no wait.
        Robolectric.buildService(MyfireDemoMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());

        Notification notification = push("website", "https://example.com/news", null);
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Clearing is needed so the next push waits for its own notification instead of returning
        // this one.
        manager().cancelAll();
        // An image URL the server has no file for still gives a notification, just without a
        // picture.
        notification = push("app_download", "http://example.com/app.apk", server.getBaseUrl() + "/files/missing.png");
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("http://example.com/app.apk", opened(notification).getDataString());
    }

    @Test
    public void appMarketingOpensTheStore() throws Exception {
        Notification notification = push("app_marketing", "com.example.app", image());
        assertEquals("market://details?id=com.example.app", opened(notification).getDataString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void openClassOpensTheNamedClass() throws Exception {
        Notification notification = push("open_class", "belletia.indian.republic.day.photo.MainActivity", "");
        assertEquals("belletia.indian.republic.day.photo.MainActivity", opened(notification).getComponent().getClassName());
    }

    @Test
    public void youtubeWithoutAnAppIsAPlainNotificationOfTheWatchLink() throws Exception {
        Notification notification = push("youtube", "https://youtu.be/abc123", "");
        // The youtu.be short link with id abc123 is expected to open as the watch URL with
        // v=abc123.
        assertEquals("http://www.youtube.com/watch?v=abc123", opened(notification).getDataString());
    }

    @Test
    public void shareAppSharesTheStoreLinkThroughWhatsAppWhenAsked() throws Exception {
        // Here the image extra carries Yes, and the share intent is expected to go to WhatsApp
        // with the description, a blank line and then the store link.
        Intent share = opened(push("share_app", "com.example.app", "Yes"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Desc share_app\n\nhttp://play.google.com/store/apps/details?id=com.example.app"));
    }

    @Test
    public void tokenRefreshSubscribesToTheTopic() {
        ShadowLog.clear();
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // Only the last entry under the FirebaseMessaging tag is compared, after the log was
        // cleared above.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertEquals("subscribed to topic republic_day", logs.get(logs.size() - 1).msg);
    }
}

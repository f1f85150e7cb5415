/*
 * Runs NotificationUtils under Robolectric against the application's NotificationManager, checking
 * the channel it registers, the builder's fields and delete intent, what showNotification posts,
 * and that the badge count rises per post and falls per delete intent. The badge count is static
 * and shared by every test in the process, so tests compare against a value read before acting.
 */
package com.zalsaro.util;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.receiver.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final HSApplication app = (HSApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * registersChannel calls nothing on utils, so the channel must exist once this field has been
     * built.
     */
    private final NotificationUtils utils = new NotificationUtils(app);

    @Test
    public void registersChannel() {
        var channel = manager.getNotificationChannel("bdjs.zalsaro");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldShowLights());
        assertArrayEquals(new long[]{100, 100, 200}, channel.getVibrationPattern());
    }

    @Test
    public void createBuilder() {
        Notification n = utils.createBuilder("title", "content").build();
        assertEquals("bdjs.zalsaro", n.getChannelId());
        assertEquals("title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("content", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.logo_icon, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The Robolectric shadow exposes the Intent wrapped by the delete PendingIntent; its
        // component and action must match what the receiver checks.
        Intent delete = shadowOf(n.deleteIntent).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), delete.getComponent().getClassName());
        assertEquals("notification_cancelled", delete.getAction());
    }

    @Test
    public void showNotification() {
        // Read first, since earlier tests may already have raised the static count.
        int before = HSApplication.getBadgeCount();
        PendingIntent first = PendingIntent.getActivity(app, 1, new Intent("a"), 0);
        PendingIntent second = PendingIntent.getActivity(app, 2, new Intent("b"), 0);
        utils.showNotification(1, "one", "text one", first);
        utils.showNotification(2, "two", "text two", second);
        assertPosted(1, "one", "text one", first);
        assertPosted(2, "two", "text two", second);
        assertEquals(before + 2, HSApplication.getBadgeCount());
    }

    private void assertPosted(int id, String title, String text, PendingIntent contentIntent) {
        Notification n = shadowOf(manager).getNotification(id);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        // Posted text is read as big text, unlike createBuilder's EXTRA_TEXT check.
        assertEquals(text, n.extras.getString(Notification.EXTRA_BIG_TEXT));
        // The exact PendingIntent instance must reach the notification.
        assertSame(contentIntent, n.contentIntent);
    }

    @Test
    public void clearingLowersBadge() throws Exception {
        // A null content intent must be accepted.
        utils.showNotification(1, "one", "text one", null);
        utils.showNotification(2, "two", "text two", null);
        int shown = HSApplication.getBadgeCount();
        shadowOf(manager).getNotification(1).deleteIntent.send();
        shadowOf(manager).getNotification(2).deleteIntent.send();
        // Sent delete intents queue broadcasts; idling the main looper delivers them, so a count
        // of 5 drops to 3.
        shadowOf(getMainLooper()).idle();
        assertEquals(shown - 2, HSApplication.getBadgeCount());

        // An action other than notification_cancelled must leave the count unchanged.
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).setAction("other"));
        shadowOf(getMainLooper()).idle();
        assertEquals(shown - 2, HSApplication.getBadgeCount());
    }

}

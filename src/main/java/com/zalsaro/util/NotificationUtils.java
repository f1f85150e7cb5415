/*
 * Builds and posts app notifications through the system NotificationManager, then updates the
 * launcher icon badge. On Android O and later the constructor registers a high-importance channel,
 * and createBuilder targets that same channel id, so the channel exists before any notification
 * built here is posted. showNotification adds big text and a tap intent to the builder, posts it,
 * then bumps a badge counter held by HSApplication and pushes that count to ShortcutBadger.
 */
package com.zalsaro.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.receiver.NotificationBroadcastReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationUtils extends ContextWrapper {

    /**
     * Fetched once by getNotificationManager and reused; null until that first call.
     */
    private NotificationManager notificationManager;

    public NotificationUtils(Context context) {
        super(context);
        // Channels exist only from API 26; older versions set priority on each builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // This id is the same one createBuilder passes at Android O and later, so changing one
        // means changing the other.
        NotificationChannel notificationChannel = new NotificationChannel(
                "bdjs.zalsaro",
                "Default Channel",
                NotificationManager.IMPORTANCE_HIGH
        );
        notificationChannel.canBypassDnd();
        notificationChannel.enableLights(true);
        // Secret visibility hides these notifications on a secure lock screen.
        notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.canShowBadge();
        notificationChannel.enableVibration(true);
        notificationChannel.getAudioAttributes();
        notificationChannel.setBypassDnd(true);
        // Values alternate wait and vibrate times in milliseconds: wait 100, vibrate 100, wait
        // 200.
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        notificationChannel.shouldShowLights();
        // Every new instance runs this; registering an existing id again does not create a second
        // channel.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Returns an unposted builder, so callers can still add a style and content intent.
     */
    public NotificationCompat.Builder createBuilder(String title, String content) {
        NotificationCompat.Builder nb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nb = new NotificationCompat.Builder(this.getApplicationContext(), "bdjs.zalsaro");
        } else {
            nb = new NotificationCompat.Builder(this.getApplicationContext());
            nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        nb.setContentTitle(title);
        nb.setContentText(content);
        nb.setDefaults(NotificationCompat.DEFAULT_ALL);
        nb.setSmallIcon(R.drawable.logo_icon);
        //清除通知时发送广播给接收器
        Intent deleteIntent = new Intent(this, NotificationBroadcastReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("type", 3);
        deleteIntent.putExtra("message", "message");
        // Dismissing the notification broadcasts the notification_cancelled action to
        // NotificationBroadcastReceiver.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, 0);
        nb.setDeleteIntent(deletePendingIntent);
        nb.setAutoCancel(true);
        return nb;
    }

    public void showNotification(int id, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder nb = createBuilder(title, content);
        nb.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        nb.setContentIntent(pendingIntent);
        Notification notification = nb.build();
        getNotificationManager().notify(id, notification);
        // Incremented before reading, so both badger calls get the new count.
        HSApplication.increaseBadgeCount();
        ShortcutBadger.applyCount(this, HSApplication.getBadgeCount());
        ShortcutBadger.applyNotification(this,
                notification,
                HSApplication.getBadgeCount());
    }

}

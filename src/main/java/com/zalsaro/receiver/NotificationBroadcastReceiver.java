/*
 * Receives a notification's delete intent and, for the cancel action only, lowers the shared badge
 * count and pushes the new value to the launcher badge.
 */
package com.zalsaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsaro.HSApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A cleared notification no longer counts on the badge that showNotification raised.
        if ("notification_cancelled".equals(intent.getAction())) {
            HSApplication.decreaseBadgeCount();
            // The count is read after lowering, so the badge shows the new value, e.g. 2 becomes
            // 1.
            ShortcutBadger.applyCount(context, HSApplication.getBadgeCount());
        }
    }

}

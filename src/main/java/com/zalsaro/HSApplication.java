/*
 * Holds one static, process-wide badge count that notification code raises when posting and lowers
 * when clearing; it starts at zero each process.
 */
package com.zalsaro;

import android.app.Application;

public class HSApplication extends Application {

    // Notifications shown and not yet cleared, for the launcher badge.
    private static int badgeCount;

    public static void increaseBadgeCount() {
        badgeCount++;
    }

    public static void decreaseBadgeCount() {
        badgeCount--;
    }

    public static int getBadgeCount() {
        return badgeCount;
    }

}

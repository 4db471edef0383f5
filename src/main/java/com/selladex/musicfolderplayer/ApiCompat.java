/*
 * Thin static wrappers that AudioService uses to create a notification channel and to register a
 * broadcast receiver with explicit flags.
 */
package com.selladex.musicfolderplayer;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

final class ApiCompat {
    static NotificationChannel createNotificationChannel(
            String id,
            CharSequence name,
            int importance
    ) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Flags pass straight through, so the caller chooses between exported and not-exported
     * registration.
     */
    static Intent registerReceiver(
            AudioService context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags
    ) {
        return context.registerReceiver(receiver, filter, flags);
    }
}

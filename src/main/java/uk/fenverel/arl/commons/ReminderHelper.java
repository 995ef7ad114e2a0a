/*
 * Schedules a one-off reminder job through WorkManager and manages the notification channel for
 * reminders. scheduleReminder stores the id of the pending request in private shared preferences,
 * so each call replaces the earlier reminder instead of adding another. isChannelNeeded checks
 * both the API level and whether the channel already exists. ensureReminderChannel checks neither,
 * so it depends on that check being made first.
 */
package uk.fenverel.arl.commons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import uk.fenverel.arl.R;

public final class ReminderHelper {
    // Cancels the previously stored reminder and schedules a new one eight days out.
    public static final void scheduleReminder(Context context) {
        // The stored id lets a later call cancel the reminder that was scheduled before it.
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String uuidString = prefs.getString("uuid_prefs", null);
        if (uuidString != null) {
            // UUID.fromString throws IllegalArgumentException if the stored text is not a valid
            // UUID.
            UUID uuid = UUID.fromString(uuidString);
            WorkManager.getInstance().cancelWorkById(uuid);
        }
        // The job also waits for a connected network and a battery that is not low, so it can run
        // later than the eight-day delay.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ShowOpenAppReminder.class).setInitialDelay(8L, TimeUnit.DAYS).setConstraints(constraints).build();
        WorkManager.getInstance().enqueue(workRequest);
        // apply writes to disk asynchronously, but it updates the in-memory preferences at once,
        // so a following call in the same process reads the new id.
        prefs.edit().putString("uuid_prefs", workRequest.getId().toString()).apply();
    }

    private static final void createReminderChannel(Context context, NotificationManager notificationManager) {
        // NotificationChannel requires API 26.
        NotificationChannel channel = new NotificationChannel("uk.fenverel.arl.media.REMIND_NOTIFICATION", context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.string.reminder_channel_description));
        notificationManager.createNotificationChannel(channel);
    }

    private static final boolean shouldCreateChannel(NotificationManager notificationManager) {
        // The && short-circuits, so getNotificationChannel, an API 26 method, is never reached on
        // older versions.
        return Build.VERSION.SDK_INT >= 26 && !ReminderHelper.channelExists(notificationManager);
    }

    private static final boolean channelExists(NotificationManager notificationManager) {
        NotificationChannel channel = notificationManager.getNotificationChannel("uk.fenverel.arl.media.REMIND_NOTIFICATION");
        return channel != null;
    }

    /**
     * Requires API 26 or higher, because it builds a NotificationChannel with no version check.
     * isChannelNeeded is the check to call before it.
     */
    public static final void ensureReminderChannel(Context context, NotificationManager notificationManager) {
        ReminderHelper.createReminderChannel(context, notificationManager);
    }

    public static final boolean isChannelNeeded(NotificationManager notificationManager) {
        return ReminderHelper.shouldCreateChannel(notificationManager);
    }
}

/*
 * Runs as WorkManager work: it makes sure the reminder channel exists, builds an intent to
 * SplashActivity, and posts a single auto-cancelling notification.
 */
package uk.fenverel.arl.commons;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import uk.fenverel.arl.R;
import uk.fenverel.arl.intro.SplashActivity;

/**
 * The reminder that ReminderHelper schedules: posts a notification on the reminder channel that
 * opens the app.
 */
public final class ShowOpenAppReminder extends Worker {
    /**
     * The id is fixed, so each run replaces the earlier reminder instead of adding another.
     */
    private static final int NOTIFICATION_ID = 45882;

    public ShowOpenAppReminder(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is set up before notify, which posts on that channel.
        if (ReminderHelper.isChannelNeeded(manager)) {
            ReminderHelper.ensureReminderChannel(context, manager);
        }
        // With request code 0 and no extras, every run gets an equal PendingIntent; FLAG_IMMUTABLE
        // keeps it from being changed.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "uk.fenverel.arl.media.REMIND_NOTIFICATION")
                .setSmallIcon(R.drawable.ic_menu_live)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
        // Reaching this line always reports success, so WorkManager does not retry the run.
        return Result.success();
    }
}

/*
 * Checks the come-back reminder end to end through WorkManager and the notification shadow. The
 * first test re-schedules the reminder and reads the work id kept in shared preferences before and
 * after. It then checks that the old work is cancelled, the new one is enqueued, and the new one
 * carries an eight-day delay plus network and battery constraints. The second test runs the stored
 * work at once and checks the notification it posts: its channel, its text and the activity it
 * opens.
 */
package uk.fenverel.arl.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.intro.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Channel id the posted reminder must use; the second test also looks the channel itself up by
     * this id.
     */
    private static final String CHANNEL = "uk.fenverel.arl.media.REMIND_NOTIFICATION";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preference file in which the app keeps the current reminder's work id under "uuid_prefs".
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", 0);

    @Test
    public void eachStartReplacesTheReminderWithOneEightDaysOut() throws Exception {
        // Read before re-scheduling. The two-entry count below only holds if the application's
        // start already enqueued one reminder whose id is stored here.
        String first = prefs.getString("uuid_prefs", null);
        // Re-scheduling should write a new id, which is why the two reads must differ.
        ReminderHelper.scheduleReminder(app);
        String second = prefs.getString("uuid_prefs", null);
        assertNotEquals(first, second);

        List<WorkInfo> infos = WorkManager.getInstance(app)
                .getWorkInfosByTag(ShowOpenAppReminder.class.getName()).get(10, TimeUnit.SECONDS);
        // Both works stay queryable by tag after the replacement: the old one is cancelled, not
        // removed.
        assertEquals(2, infos.size());
        for (WorkInfo info : infos) {
            // Each entry must be one of the two known ids; only the newest may still be waiting.
            boolean latest = info.getId().equals(UUID.fromString(second));
            assertTrue(latest || info.getId().equals(UUID.fromString(first)));
            assertEquals(latest ? WorkInfo.State.ENQUEUED : WorkInfo.State.CANCELLED, info.getState());
        }

        // Runs the database read on a pool thread instead of the looper thread the test runs on,
        // and waits up to ten seconds for it.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app)
                .getWorkDatabase().workSpecDao().getWorkSpec(second)).get(10, TimeUnit.SECONDS);
        // Eight days expressed in milliseconds, 691,200,000, because WorkSpec keeps its delay in
        // ms.
        assertEquals(TimeUnit.DAYS.toMillis(8), spec.initialDelay);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        assertTrue(spec.constraints.requiresBatteryNotLow());
    }

    @Test
    public void dueReminderNotifiesOnItsChannelAndOpensTheApp() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Asks WorkManager to run the stored reminder now instead of waiting out its eight-day
        // delay.
        WorkManagerImpl.getInstance(app).startWork(prefs.getString("uuid_prefs", null));
        // The work runs asynchronously, so the test polls until exactly one notification exists.
        AppDriver.waitFor("the reminder", () -> notifications.getAllNotifications().size() == 1);

        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals(CHANNEL, reminder.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel(CHANNEL);
        assertEquals("Come-back reminders", channel.getName().toString());
        assertEquals("A reminder to come back and listen to the station", channel.getDescription());
        assertEquals("It has been a while: come back and listen to the station",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent must point at the splash screen, so opening it goes
        // through the normal start path.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

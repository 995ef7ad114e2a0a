/*
 * Covers app start-up and the app's logging helper. The first test checks what the application
 * provides at launch: itself in Koin and a stored reminder id. It then checks the splash screen's
 * 1400 ms hand-off to the main screen, the immediate hand-off once a session is active, and that a
 * splash destroyed early starts nothing. The second test checks the lines ArlLog writes and that a
 * tag set to error-only level drops info lines. The clock only moves through advance(), which runs
 * the main looper for a given span.
 */
package uk.fenverel.arl.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Reflection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.CommunicationException;
import uk.fenverel.arl.commons.SessionState;
import uk.fenverel.arl.home.HomeFragment;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records activities started by the application, read one at a time and removed with
     * getNextStartedActivity.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void freshProcess() {
        // Static state outlives an activity in the shared sandbox; a new process starts without a session.
        SessionState.setActive(false);
    }

    @Test
    public void splashOpensMainScreenAfterDelayOrAtOnceInSession() {
        // Koin's application binding must be this very Application instance.
        assertSame(app, GlobalContext.get().getKoin().get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
        // Application start-up should already have stored a reminder work id.
        assertNotNull(app.getSharedPreferences("prefs", 0).getString("uuid_prefs", null));

        // The launch time is captured before setup, so the wait below is measured from launch even
        // though setup itself moves the clock.
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances to 1399 ms after launch, for example by 1399 ms if setup took no time, which is
        // one millisecond short of the hand-off.
        advance(launched + 1399 - SystemClock.uptimeMillis());
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The one extra millisecond reaches 1400 ms, when the main screen must be started and the
        // splash finishing.
        advance(1);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts the main screen with the intent the splash sent, as the system would.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        AppDriver.waitFor("the show on air", () -> main.getCurrentFragment() instanceof HomeFragment
                && ((TextView) main.findViewById(R.id.txtShowHost)).getText().length() > 0);

        // A session is active by now, so a new splash must start the main screen without any clock
        // advance.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // With the main screen destroyed, a splash closed 1000 ms in must start nothing, even once
        // 2000 ms, past its delay, have gone by.
        mainController.pause().stop().destroy();
        ActivityController<SplashActivity> closedEarly = Robolectric.buildActivity(SplashActivity.class).setup();
        advance(1000);
        closedEarly.pause().stop().destroy();
        advance(1000);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void appLogLinesReachLogcatUnlessTagIsMuted() {
        String tag = ArlLog.INSTANCE.tagFor(StartTest.class);
        // The arguments are joined after the message with no separators, and null prints as
        // "null", giving "Bundle: 3null".
        ArlLog.INSTANCE.logInfo(tag, "Bundle: ", 3, null);
        ArlLog.INSTANCE.logError(tag, new IllegalStateException("boom"), "failed");
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(tag);
        assertEquals(2, lines.size());
        assertEquals(Log.INFO, lines.get(0).type);
        assertEquals("Bundle: 3null", lines.get(0).msg);
        assertEquals(Log.ERROR, lines.get(1).type);
        // An error line is the message, a newline, then the exception's stack trace.
        assertTrue(lines.get(1).msg, lines.get(1).msg.startsWith("failed\njava.lang.IllegalStateException: boom\n\tat "));

        String muted = ArlLog.INSTANCE.tagFor(CommunicationException.class);
        // The expected tag is 22 characters: "arl_" followed by the first 18 characters of the
        // class's simple name.
        assertEquals("arl_CommunicationExcep", muted);
        // ShadowLog then reports only ERROR and above as loggable for this tag, so the info line
        // should be dropped and the error kept.
        ShadowLog.setLoggable(muted, Log.ERROR);
        ArlLog.INSTANCE.logInfo(muted, "hidden");
        ArlLog.INSTANCE.logErrorMessage(muted, "shown");
        lines = ShadowLog.getLogsForTag(muted);
        assertEquals(1, lines.size());
        assertEquals("shown", lines.get(0).msg);
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}

/*
 * Exercises the home screen with local time pinned to fixed values and with station data served
 * from a JSON file. The file can be swapped through the "arl.stub.data" system property. The UI
 * tests compare the show on air and the list of later shows against the same data, follow the
 * error-and-retry path and the periodic refresh, and check that a reload overlapping the first
 * load reports no error. A plain test covers the time rules in TimeUtilsKt and
 * HomeViewModel.findShow around midnight. The @After method undoes the property and the default
 * time zone, which later tests would otherwise inherit.
 */
package uk.fenverel.arl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.holders.Presenter;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.holders.Social;
import uk.fenverel.arl.commons.holders.Times;
import uk.fenverel.arl.commons.util.TimeUtilsKt;
import uk.fenverel.arl.commons.util.WeekDay;
import uk.fenverel.arl.listenagain.PlayAgainFragment;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomeTest {
    /**
     * Holds the substitute data files; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Default time zone returned by pinLocalTime, restored after the test; stays null for tests
     * that never pin the time.
     */
    private TimeZone zone;

    @After
    public void restore() {
        // Clears the data override so later tests read the regular stub file again.
        System.clearProperty("arl.stub.data");
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void homeShowsTheShowOnAirListsTheUpcomingOnesAndOpensTheirDetails() throws Exception {
        // At 12:30, shows starting later that day form the expected upcoming list, and one show is
        // on air.
        zone = AppDriver.pinLocalTime(12, 30);
        JsonObject onAir = AppDriver.onAirShow();
        List<String> upcoming = new ArrayList<>();
        for (JsonObject show : AppDriver.todaysShows()) {
            // Only shows starting strictly after now count, in data order, which must match the
            // list's row order.
            if (LocalTime.parse(show.get("start").getAsString()).isAfter(LocalTime.now())) {
                upcoming.add(show.get("subtitle").getAsString());
            }
        }
        MainActivity main = AppDriver.openMain();
        RecyclerView list = main.findViewById(R.id.rvNextShows);
        AppDriver.waitFor("today's shows", () -> list.getChildCount() > 0);

        assertEquals(onAir.getAsJsonObject("presenter").get("name").getAsString(), text(main, R.id.txtShowHost));
        // Builds the expected time line with clock() below, for example "13:00" and "14:30" give
        // "1pm - 2:30pm".
        assertEquals(clock(onAir.get("start").getAsString()) + " - " + clock(onAir.get("end").getAsString()),
                text(main, R.id.txtShowTime));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtShowSubtitle)).getText().toString());
        }
        assertEquals(upcoming, rows);

        // Tapping the first upcoming row should open its details screen with the show name then
        // presenter on the first two lines.
        AppDriver.tap(list.getChildAt(0));
        AppDriver.waitFor("details screen", () -> main.getCurrentFragment() instanceof PlayAgainFragment);
        // Looks the show up by the subtitle shown in the first row, so the check follows whatever
        // show the list put first.
        JsonObject first = AppDriver.todaysShows().stream()
                .filter(s -> s.get("subtitle").getAsString().equals(upcoming.get(0))).findFirst().get();
        AppDriver.waitFor("details text", () -> text(main.getCurrentFragment().getView(), R.id.txtPresenterAndShowDetails)
                .startsWith(first.get("name").getAsString() + "\n" + first.getAsJsonObject("presenter").get("name").getAsString()));
    }

    @Test
    public void anErrorShowsRetryAndRetryOrTheThreeMinuteRefreshLoadsAgain() throws Exception {
        zone = AppDriver.pinLocalTime(12, 30);
        // A JSON object with no fields makes the load fail, which should leave the retry label
        // shown and the play button gone.
        File broken = folder.newFile("broken.json");
        Files.write(broken.toPath(), "{}".getBytes());
        System.setProperty("arl.stub.data", broken.getPath());
        MainActivity main = AppDriver.openMain();
        View retry = main.findViewById(R.id.txtRetry);
        View play = main.findViewById(R.id.btnPlayStop);
        AppDriver.waitFor("retry label", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, play.getVisibility());

        // Restores the normal data before retrying, so the retry succeeds.
        System.clearProperty("arl.stub.data");
        AppDriver.tap(retry);
        // Gives 300 ms of main-looper time to work the retry tap posts before polling for the
        // reloaded host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String host = AppDriver.onAirShow().getAsJsonObject("presenter").get("name").getAsString();
        AppDriver.waitFor("reloaded show", () -> text(main, R.id.txtShowHost).equals(host));
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        File renamed = folder.newFile("renamed.json");
        // Reads the regular stub data, relative to the working directory the tests run from.
        String data = new String(Files.readAllBytes(Paths.get("stubs/host/station-data.json")), "UTF-8");
        // Replaces the host only where the name is a whole quoted JSON string, so the changed
        // presenter can be told apart after the refresh.
        Files.write(renamed.toPath(), data.replace('"' + host + '"', "\"Stand-in Presenter\"").getBytes("UTF-8"));
        System.setProperty("arl.stub.data", renamed.getPath());
        // Moves the main looper three minutes ahead so the screen's timed refresh fires and reads
        // the changed file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AppDriver.waitFor("refreshed show", () -> text(main, R.id.txtShowHost).equals("Stand-in Presenter"));
    }

    @Test
    public void aReloadWhileTheLoadIsPendingShowsNoError() throws Exception {
        zone = AppDriver.pinLocalTime(12, 30);
        // Uses the same HomeViewModel instance that Koin provides to the screen, so reload()
        // overlaps the load it already started.
        HomeViewModel model = GlobalContext.get().getKoin().getRootScope().get(HomeViewModel.class);
        List<Exception> errors = new ArrayList<>();
        // observeForever also records the current value, which may be null; any null entry is
        // allowed by the check below.
        model.getError().observeForever(errors::add);
        model.reload();
        AppDriver.waitFor("reloaded show", () -> model.getCurrentShow().getValue() != null);
        // Gives the load the reload overlapped time to finish on its background thread; the idle
        // then delivers its result.
        Thread.sleep(200);
        AppDriver.idle();
        assertTrue(errors.toString(), errors.stream().allMatch(Objects::isNull));
    }

    @Test
    public void timeRulesFormatAcrossMidnightAndFallBackToTheLastShow() {
        Times times = new Times("00:00", "00:00");
        // All five cases pass the same midnight-to-midnight Times; only the hour and minute vary.
        // 13:30 should read "1:30pm", and 9:05 keeps its leading zero on the minutes as "9:05am".
        assertEquals("12am", TimeUtilsKt.formatTime(times, new int[] {0, 0}));
        assertEquals("12pm", TimeUtilsKt.formatTime(times, new int[] {12, 0}));
        assertEquals("1:30pm", TimeUtilsKt.formatTime(times, new int[] {13, 30}));
        assertEquals("9:05am", TimeUtilsKt.formatTime(times, new int[] {9, 5}));
        // 23:59 is expected to read "12am", the same as midnight.
        assertEquals("12am", TimeUtilsKt.formatTime(times, new int[] {23, 59}));
        assertEquals("10pm - 12am", new Times("22:00", "00:00").startAndEnd());

        String[] codes = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        int[] days = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int i = 0; i < codes.length; i++) {
            // Each three-letter code must map to its Calendar constant; the code is passed as the
            // failure message.
            assertEquals(codes[i], days[i], TimeUtilsKt.dayToCalendarDay(new WeekDay(codes[i])));
        }
        // A full day name is not one of the codes and should throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> TimeUtilsKt.dayToCalendarDay(new WeekDay("Monday")));

        // From here the clock reads 23:00 in the pinned zone.
        zone = AppDriver.pinLocalTime(23, 0);
        // Turns Calendar's Sunday=1 to Saturday=7 numbering into an index into codes. Sunday gives
        // (1+5)%7=6, "sun"; Monday gives (2+5)%7=0, "mon"; Saturday gives (7+5)%7=5, "sat".
        WeekDay today = new WeekDay(codes[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]);
        Show night = show("00:00", "06:00");
        Show evening = show("20:00", "23:00");
        Show late = show("22:00", "00:00");
        Show lateStart = show("23:00", "00:00");
        Show afterMidnight = show("23:30", "02:00");
        // At 23:00 a show ending at 00:00 counts as running to midnight, so "late" is on air. A
        // show starting exactly at 23:00 also counts, while "evening", ending at 23:00, does not.
        assertTrue(TimeUtilsKt.isOnAir(late, today));
        assertTrue(TimeUtilsKt.isOnAir(lateStart, today));
        assertFalse(TimeUtilsKt.isOnAir(evening, today));
        assertFalse(TimeUtilsKt.isOnAir(afterMidnight, today));
        // A show already on air is not upcoming. "night" started at 00:00, before now, so it is
        // not upcoming either. "afterMidnight" starts at 23:30 and is.
        assertFalse(TimeUtilsKt.isUpcoming(late, today));
        assertFalse(TimeUtilsKt.isUpcoming(night, today));
        assertTrue(TimeUtilsKt.isUpcoming(afterMidnight, today));

        // With "late" on air it is the one returned, not a later entry.
        assertSame(late, HomeViewModel.Companion.findShow(Arrays.asList(night, late, afterMidnight), today));
        // None of the three is on air at 23:00, and the show expected back is the list's last
        // entry.
        assertSame(afterMidnight, HomeViewModel.Companion.findShow(Arrays.asList(evening, night, afterMidnight), today));
    }

    /**
     * Builds a Show in which only the start and end times differ between calls.
     */
    private static Show show(String start, String end) {
        return new Show(0, new Presenter("p", "i"), start, "d", "s", new Social("f", "t"), "t", "m", new Times(start, end));
    }

    private static String clock(String time) {
        // Formats "HH:mm" the way the screen is expected to. "13:30" gives "1:30PM", lower-cased
        // to "1:30pm". "22:00" gives "10:00pm", which drops ":00" to become "10pm".
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("h:mma", Locale.US)).toLowerCase(Locale.US).replace(":00", "");
    }

    private static String text(MainActivity main, int id) {
        // Searches all attached fragments rather than the current one, so it finds home's views
        // even while another screen sits on top.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return text(fragment.getView(), id);
            }
        }
        throw new AssertionError("no home screen");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the schedule screen on a 2000dp-tall screen. At that height every day
 * header and expanded slot row is laid out, so the RecyclerView's child count and getChildAt index
 * match adapter positions. Expected texts come from the JSON in AppDriver.stationData. The failure
 * test writes a malformed copy to a temporary file and points the arl.stub.data property at it.
 * restoreData clears that property after each test. The last test binds a DayHeaderItem straight
 * onto an inflated header to check the weekday and ordinal suffix.
 */
package uk.fenverel.arl.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.days.holders.DayHeaderItem;
import uk.fenverel.arl.days.holders.DayViewHolder;
import uk.fenverel.arl.listenagain.PlayAgainFragment;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ScheduleTest {
    /**
     * These are keys of the "week" JSON object, indexed by DayOfWeek.getValue() - 1. Monday (1)
     * maps to "mon" and Sunday (7) to "sun".
     */
    private static final String[] DAY_CODES = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreData() {
        // Clearing the property lets the next test read the default data again.
        System.clearProperty("arl.stub.data");
    }

    @Test
    public void weekUnderDayHeadersExpandsCollapsesAndOpensShowDetails() throws Exception {
        JsonObject data = AppDriver.stationData();
        MainActivity main = AppDriver.openMain();
        // The date is taken before the list loads, so that the first header can be compared
        // against it at 338.
        LocalDate asked = LocalDate.now();
        RecyclerView list = openSchedule(main).getView().findViewById(R.id.rvShows);
        // The seven children are the seven day headers, all collapsed.
        AppDriver.waitFor("the week's day headers", () -> list.getChildCount() == 7);

        // If the list was built after midnight, the first header no longer ends with the asked
        // day, so the current date is used instead. For example, asked on the 31st with a first
        // header of "Tuesday 1", today becomes now().
        LocalDate today = text(list.getChildAt(0), R.id.txtDayName).endsWith(" " + asked.getDayOfMonth()) ? asked : LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.plusDays(i);
            // Each header reads like "Friday 21", with the suffix, here "st", in its own view.
            assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day.getDayOfMonth(),
                    text(list.getChildAt(i), R.id.txtDayName));
            assertEquals(suffix(day.getDayOfMonth()), text(list.getChildAt(i), R.id.txtDayNameSuffix));
        }

        // This looks up the slots of the third header's day. If today is Thursday, plusDays(2) is
        // Saturday, whose value 6 gives index 5, "sat".
        JsonArray slots = data.getAsJsonObject("week").getAsJsonArray(DAY_CODES[today.plusDays(2).getDayOfWeek().getValue() - 1]);
        tap(list.getChildAt(2));
        // Expanding inserts one row per slot right after header 2, so the first slot row is child
        // 3. The next header follows them at 3 + slots.size().
        assertEquals(7 + slots.size(), list.getChildCount());
        for (int j = 0; j < slots.size(); j++) {
            JsonObject slot = slots.get(j).getAsJsonObject();
            JsonObject show = AppDriver.show(data, slot.get("show").getAsInt());
            View row = list.getChildAt(3 + j);
            assertEquals(show.get("name").getAsString(), text(row, R.id.txtShowHost));
            assertEquals(show.get("subtitle").getAsString(), text(row, R.id.txtShowSubtitle));
            // The time text joins the slot's start and end with " - ".
            assertEquals(slot.get("start").getAsString() + " - " + slot.get("end").getAsString(), text(row, R.id.txtSchedule));
        }
        LocalDate next = today.plusDays(3);
        assertEquals(next.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + next.getDayOfMonth(),
                text(list.getChildAt(3 + slots.size()), R.id.txtDayName));

        // A second tap on the same header collapses it back to the seven headers.
        tap(list.getChildAt(2));
        assertEquals(7, list.getChildCount());

        // The header is expanded again so that child 3 is the first slot row, whose tap opens the
        // show details.
        tap(list.getChildAt(2));
        JsonObject first = AppDriver.show(data, slots.get(0).getAsJsonObject().get("show").getAsInt());
        tap(list.getChildAt(3));
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(details instanceof PlayAgainFragment);
        TextView text = details.getView().findViewById(R.id.txtPresenterAndShowDetails);
        AppDriver.waitFor("the show's details", () -> text.getText().length() > 0);
        // The details text is the show name, the presenter name, a blank line, then the
        // description.
        assertEquals(first.get("name").getAsString() + "\n" + first.getAsJsonObject("presenter").get("name").getAsString()
                + "\n\n" + first.get("description").getAsString(), text.getText().toString());
        assertNotEquals(View.VISIBLE, details.getView().findViewById(R.id.btnPlayStop).getVisibility());
    }

    @Test
    public void failedScheduleRequestLeavesTheListEmpty() throws Exception {
        JsonObject data = AppDriver.stationData();
        // This replaces the first show's presenter object with a plain string, so parsing the
        // schedule data fails.
        data.getAsJsonArray("shows").get(0).getAsJsonObject().add("presenter", new JsonPrimitive("Sam Okafor"));
        File broken = folder.newFile("broken.json");
        Files.write(broken.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        MainActivity main = AppDriver.openMain();
        // The property is set only after the main screen has opened, before the schedule is
        // requested.
        System.setProperty("arl.stub.data", broken.getPath());

        RecyclerView list = openSchedule(main).getView().findViewById(R.id.rvShows);
        // The failure is detected by an ERROR entry under the DisplayShowsViewModel tag. The idle
        // that follows lets any posted list update run before the counts are checked.
        AppDriver.waitFor("the schedule failure", () -> ShadowLog.getLogsForTag("DisplayShowsViewModel").stream()
                .anyMatch(log -> log.type == Log.ERROR));
        AppDriver.idle();
        assertEquals(0, list.getChildCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void dayHeaderNamesTheWeekdayAndOrdinalSuffix() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.lay_day_header, null);
        DayViewHolder holder = new DayViewHolder(view);
        // The days cover the teen exceptions 11 to 13, which take "th" although 11 % 10 is 1, and
        // both sides of them. All fit in March 2025, which has 31 days.
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 30, 31};
        String[] suffixes = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "th", "st"};
        for (int i = 0; i < days.length; i++) {
            LocalDate day = LocalDate.of(2025, 3, days[i]);
            // Start of day in the default zone turns back into the same calendar day when the
            // header formats the Date.
            Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
            new DayHeaderItem(date, null).bindHeader(holder, new ArrayList<>());
            assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + days[i],
                    holder.getDayName().getText().toString());
            assertEquals("day " + days[i], suffixes[i], holder.getDayNameSuffix().getText().toString());
        }
    }

    /**
     * This opens the schedule from the left menu and runs pending work. It fails at once if the
     * container then holds a different fragment.
     */
    private static Fragment openSchedule(MainActivity main) {
        NavigationView menu = main.findViewById(R.id.leftMenu);
        menu.getMenu().performIdentifierAction(R.id.miSchedule, 0);
        AppDriver.idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof ScheduleFragment);
        return fragment;
    }

    private static void tap(View view) {
        AppDriver.tap(view);
        // A second of looper time lets the expand, collapse or navigation triggered by the tap
        // finish before the children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The 11 to 13 check comes first because their last digits would otherwise give "st", "nd" and
     * "rd". For example, 12 gives "th", while 22 % 10 is 2, giving "nd".
     */
    private static String suffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }
}

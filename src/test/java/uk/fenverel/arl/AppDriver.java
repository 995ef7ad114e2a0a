package uk.fenverel.arl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import uk.fenverel.arl.main.MainActivity;

/** Drives the app as a user would: opens the main screen and waits for the API stand-in's answers. */
public final class AppDriver {
    private AppDriver() {
    }

    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the main screen, then taps the drawer item (R.id.leftMenu) that opens another screen. */
    public static MainActivity openFromDrawer(int menuItemId) {
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.leftMenu)).getMenu().performIdentifierAction(menuItemId, 0);
        idle();
        return main;
    }

    /** Taps as a finger does: a touch down and up at the view's centre, sent through its window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Sets the JVM's default time zone (the app's and the stand-in's clock) so that the local time
     * now reads hour:minute; returns the zone to restore afterwards.
     */
    public static TimeZone pinLocalTime(int hour, int minute) {
        TimeZone previous = TimeZone.getDefault();
        int utcMinute = (int) (System.currentTimeMillis() / 60_000 % 1440);
        int offset = Math.floorMod(hour * 60 + minute - utcMinute + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        return previous;
    }

    /** The stand-in's data file. */
    public static JsonObject stationData() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/host/station-data.json"))) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** The data file's show with that id. */
    public static JsonObject show(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("shows")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no show " + id);
    }

    /** Today's shows as the stand-in's data file lists them, each with its slot's start and end. */
    public static List<JsonObject> todaysShows() throws IOException {
        JsonObject data = stationData();
        String day = new String[] {"mon", "tue", "wed", "thu", "fri", "sat", "sun"}[LocalDate.now().getDayOfWeek().getValue() - 1];
        List<JsonObject> shows = new ArrayList<>();
        for (JsonElement slot : data.getAsJsonObject("week").getAsJsonArray(day)) {
            for (JsonElement show : data.getAsJsonArray("shows")) {
                if (show.getAsJsonObject().get("id").equals(slot.getAsJsonObject().get("show"))) {
                    JsonObject entry = show.getAsJsonObject().deepCopy();
                    entry.add("start", slot.getAsJsonObject().get("start"));
                    entry.add("end", slot.getAsJsonObject().get("end"));
                    shows.add(entry);
                }
            }
        }
        return shows;
    }

    /** The entry of todaysShows() on air now (an end of 00:00 is midnight at the day's end). */
    public static JsonObject onAirShow() throws IOException {
        LocalTime now = LocalTime.now();
        for (JsonObject show : todaysShows()) {
            String end = show.get("end").getAsString();
            if (!now.isBefore(LocalTime.parse(show.get("start").getAsString()))
                    && (end.equals("00:00") || now.isBefore(LocalTime.parse(end)))) {
                return show;
            }
        }
        throw new AssertionError("no show on air in the data file");
    }
}

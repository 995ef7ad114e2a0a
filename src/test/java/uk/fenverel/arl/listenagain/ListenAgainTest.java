/*
 * Walks the listen-again screens against the station data file. The first test checks the category
 * list, then the episodes of one category. The second test opens an episode's details, plays and
 * pauses it through PlaybackController while watching the bottom bar's progress, and checks the
 * live panel plays the live stream. Expected values come from AppDriver.stationData(). The show on
 * air is computed here from the day's slots and the current local time. Helpers open each screen
 * and then poll for its rows, because lists fill asynchronously.
 */
package uk.fenverel.arl.listenagain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.main.MainActivity;
import uk.fenverel.arl.media.PlaybackController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListenAgainTest {
    /**
     * Media id the controller must report once the live panel is tapped.
     */
    private static final String LIVE = "http://203.0.113.10:8002/;stream.mp3";
    /**
     * Indexed by java.time day value minus one, so Monday is 0 and Sunday is 6.
     */
    private static final String[] DAY_CODES = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    @Test
    public void categoriesThenOnlyThatCategorysEpisodes() throws Exception {
        JsonArray categories = AppDriver.stationData().getAsJsonArray("categories");
        MainActivity main = AppDriver.openMain();
        RecyclerView list = openCategories(main, categories.size());
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).getAsJsonObject().get("categoryName").getAsString(),
                    text(list.getChildAt(i), R.id.txtShowHost));
        }

        // Opens the second category and checks each of its episode rows against the data, in
        // order.
        JsonArray episodes = categories.get(1).getAsJsonObject().getAsJsonArray("episodes");
        RecyclerView shows = openEpisodes(main, list.getChildAt(1), episodes.size());
        JsonObject data = AppDriver.stationData();
        for (int i = 0; i < episodes.size(); i++) {
            JsonObject episode = episodes.get(i).getAsJsonObject();
            View row = shows.getChildAt(i);
            assertEquals(episode.get("title").getAsString(), text(row, R.id.txtShowHost));
            // The row's subtitle is the presenter of the show the episode refers to by number.
            assertEquals(AppDriver.show(data, episode.get("show").getAsInt()).getAsJsonObject("presenter").get("name").getAsString(),
                    text(row, R.id.txtShowSubtitle));
            assertEquals(episode.get("date").getAsString(), text(row, R.id.txtDate));
        }
    }

    @Test
    public void episodeDetailsPlayPauseWithProgressAndLivePanelPlaysLive() throws Exception {
        JsonObject data = AppDriver.stationData();
        JsonArray categories = data.getAsJsonArray("categories");
        JsonObject episode = categories.get(0).getAsJsonObject().getAsJsonArray("episodes").get(1).getAsJsonObject();
        JsonObject episodeShow = AppDriver.show(data, episode.get("show").getAsInt());
        String url = episode.get("playURL").getAsString();
        // Computed before the screens open; if a slot boundary passes during the test, the label
        // may show either this show or the one on air afterwards, hence the two-way check below.
        String onAirBefore = onAirNow(data);

        MainActivity main = AppDriver.openMain();
        RecyclerView home = main.findViewById(R.id.rvNextShows);
        AppDriver.waitFor("today's shows on the home screen", () -> home.getChildCount() > 0);
        RecyclerView list = openCategories(main, categories.size());
        // Three episode rows are expected for the first category.
        RecyclerView shows = openEpisodes(main, list.getChildAt(0), 3);
        tap(shows.getChildAt(1));
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(details instanceof PlayAgainFragment);
        View screen = details.getView();
        TextView text = screen.findViewById(R.id.txtPresenterAndShowDetails);
        AppDriver.waitFor("the episode's details", () -> text.getText().length() > 0);
        // Expected details text: title, presenter, an empty line, then the description.
        assertEquals(episode.get("title").getAsString() + "\n" + episodeShow.getAsJsonObject("presenter").get("name").getAsString()
                + "\n\n" + episode.get("description").getAsString(), text.getText().toString());
        ImageButton playStop = screen.findViewById(R.id.btnPlayStop);
        assertEquals(View.VISIBLE, playStop.getVisibility());

        TextView live = screen.findViewById(R.id.txtLiveShowName);
        AppDriver.waitFor("the show on air", () -> live.getText().length() > 0);
        String liveText = live.getText().toString();
        assertEquals(liveText.equals(onAirBefore) ? onAirBefore : onAirNow(data), liveText);

        PlaybackController playback = GlobalContext.get().getKoin().getRootScope().get(PlaybackController.class);
        // Play taps are made only after the controller reports it is connected to the player.
        AppDriver.waitFor("the player connection", () -> Boolean.TRUE.equals(playback.getConnected().getValue()));
        tap(playStop);
        AppDriver.waitFor("the episode playing", () -> playing(playback, url, PlaybackStateCompat.STATE_PLAYING));
        assertEquals(R.drawable.ic_stop_big, shadowOf(playStop.getDrawable()).getCreatedFromResId());

        ProgressBar progress = main.findViewById(R.id.playBottomBar).findViewById(R.id.progressBar);
        // The bar's maximum is the episode's length in ms; 3,600,000 is one hour.
        AppDriver.waitFor("the episode's duration in the bottom bar", () -> progress.getMax() == 3_600_000);
        int before = progress.getProgress();
        // Moves the main looper 30 s ahead, and the bar should move at least 30,000 ms past its
        // earlier value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppDriver.waitFor("progress 30 s further on", () -> progress.getProgress() >= before + 30_000);

        tap(playStop);
        AppDriver.waitFor("the episode paused", () -> playing(playback, url, PlaybackStateCompat.STATE_PAUSED));
        assertEquals(R.drawable.ic_play_big, shadowOf(playStop.getDrawable()).getCreatedFromResId());

        tap(screen.findViewById(R.id.layLive));
        AppDriver.waitFor("the live stream playing", () -> playing(playback, LIVE, PlaybackStateCompat.STATE_PLAYING));
        // After switching to live, the episode's button shows play again, since the episode is no
        // longer what plays.
        assertEquals(R.drawable.ic_play_big, shadowOf(playStop.getDrawable()).getCreatedFromResId());
    }

    private static RecyclerView openCategories(MainActivity main, int count) {
        NavigationView menu = main.findViewById(R.id.leftMenu);
        // Fires the drawer item's action directly without opening the drawer, then idles so the
        // fragment change is applied.
        menu.getMenu().performIdentifierAction(R.id.miListenAgain, 0);
        AppDriver.idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof ListenAgainCategoriesFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rvShows);
        // Waits until exactly count rows are laid out, so callers can index every row.
        AppDriver.waitFor("the categories", () -> list.getChildCount() == count);
        return list;
    }

    private static RecyclerView openEpisodes(MainActivity main, View category, int count) {
        tap(category);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof ListenAgainFragment);
        RecyclerView shows = fragment.getView().findViewById(R.id.rvShows);
        AppDriver.waitFor("the category's episodes", () -> shows.getChildCount() == count);
        return shows;
    }

    private static boolean playing(PlaybackController playback, String mediaId, int state) {
        PlaybackStateCompat current = playback.getPlaybackState().getValue();
        // True only when the state matches and the controller's current media id is the expected
        // one, so a paused episode and a playing live stream are told apart.
        return current != null && current.getState() == state && mediaId.equals(playback.getCurrentMediaId());
    }

    private static void tap(View view) {
        AppDriver.tap(view);
        // Gives a second of main-looper time after the tap so posted work, such as a fragment
        // change, runs before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String onAirNow(JsonObject data) {
        // Takes "HH:mm" from the current time, so 12:30:15 gives "12:30"; zero-padding lets plain
        // string comparison order times.
        String now = LocalTime.now().toString().substring(0, 5);
        JsonArray slots = data.getAsJsonObject("week").getAsJsonArray(DAY_CODES[LocalDate.now().getDayOfWeek().getValue() - 1]);
        // Falls back to the day's last slot when no slot matches.
        JsonObject slot = slots.get(slots.size() - 1).getAsJsonObject();
        for (JsonElement e : slots) {
            String end = e.getAsJsonObject().get("end").getAsString();
            // A slot matches when it has started and ends later, with an end of "00:00" read as
            // midnight. At "23:10", a 22:00–00:00 slot matches.
            if (e.getAsJsonObject().get("start").getAsString().compareTo(now) <= 0 && (end.equals("00:00") || end.compareTo(now) > 0)) {
                slot = e.getAsJsonObject();
                break;
            }
        }
        JsonObject show = AppDriver.show(data, slot.get("show").getAsInt());
        // Expected label: the show's name and subtitle on two lines.
        return show.get("name").getAsString() + "\n" + show.get("subtitle").getAsString();
    }
}

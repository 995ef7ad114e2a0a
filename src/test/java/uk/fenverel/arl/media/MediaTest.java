/*
 * Robolectric tests of the media layer built from Koin singletons. The first test adds shows and a
 * listen-again episode to the MusicSource, used as a ShowMediaSource, and checks the metadata kept
 * for each. The live item keeps the LIVE media id, and a new show replaces its metadata instead of
 * adding an item. Episodes are keyed by their play URL, and artwork bitmaps appear only later, so
 * the test polls for them. The second test makes the shadow player fail and checks the logs, the
 * notification and the button, then that a later play succeeds. The shared helpers LIVE, koin,
 * tap, image and notifications come from PlaybackTest.
 */
package uk.fenverel.arl.media;

import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ART;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.fenverel.arl.media.PlaybackTest.LIVE;
import static uk.fenverel.arl.media.PlaybackTest.image;
import static uk.fenverel.arl.media.PlaybackTest.koin;
import static uk.fenverel.arl.media.PlaybackTest.notifications;
import static uk.fenverel.arl.media.PlaybackTest.tap;

import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.android.uamp.media.source.MusicSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.network.ApiService;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Test
    public void mediaSourceHoldsLiveAndEpisodeMetadataAndFillsInArtwork() throws Exception {
        // The requests run synchronously with execute(), so the test holds the same Show, Category
        // and ListenShow objects that the metadata is compared against. Each get(0) expects a
        // non-empty response body.
        ApiService api = koin().get(ApiService.class);
        List<Show> today = api.getToday().execute().body().get(0).getShowsList();
        Category category = api.getListenAgainCategories().execute().body().get(0);
        ListenShow episode = api.getListenAgain(category.getCategoryId()).execute().body().get(0);
        MusicSource source = koin().get(MusicSource.class);
        // The source must already report ready before its items are read by iterating it.
        assertTrue(source.isReady());

        Show first = today.get(0);
        ((ShowMediaSource) source).addShow(first);
        // The live show is stored under the LIVE media id, and its media URI is also LIVE.
        MediaMetadataCompat live = item(source, LIVE);
        assertEquals(LIVE, live.getString(METADATA_KEY_MEDIA_URI));
        assertEquals(first.getName(), live.getString(METADATA_KEY_TITLE));
        assertEquals(first.getPresenter().getName(), live.getString(METADATA_KEY_ARTIST));
        assertEquals(first.getSubtitle(), live.getString(METADATA_KEY_DISPLAY_DESCRIPTION));
        assertEquals(first.getThumbnail(), live.getString(METADATA_KEY_ALBUM_ART_URI));
        // The bitmap is still null right after addShow and only arrives later from the thumbnail,
        // so waitFor polls for it.
        assertNull(live.getBitmap(METADATA_KEY_ART));
        AppDriver.waitFor("live artwork", () -> item(source, LIVE).getBitmap(METADATA_KEY_ART) != null);

        Show next = today.get(1);
        ((ShowMediaSource) source).addShow(next);
        // A second show replaces the live item's metadata rather than adding one, so the count
        // stays 1 and the artwork goes back to null until the new thumbnail loads.
        assertEquals(1, items(source).size());
        assertEquals(next.getName(), item(source, LIVE).getString(METADATA_KEY_TITLE));
        assertNull(item(source, LIVE).getBitmap(METADATA_KEY_ART));
        AppDriver.waitFor("next show's artwork", () -> item(source, LIVE).getBitmap(METADATA_KEY_ART) != null);

        ((ShowMediaSource) source).addListenAgainShow(episode, category);
        // An episode adds a second item next to the live one, keyed by its play URL.
        assertEquals(2, items(source).size());
        MediaMetadataCompat again = item(source, episode.getPlayURL());
        assertEquals(episode.getPlayURL(), again.getString(METADATA_KEY_MEDIA_URI));
        assertEquals(episode.getTitle(), again.getString(METADATA_KEY_TITLE));
        assertEquals(category.getCategoryName(), again.getString(METADATA_KEY_ALBUM));
        assertEquals(episode.getShow().getPresenter().getName(), again.getString(METADATA_KEY_ARTIST));
        AppDriver.waitFor("episode artwork", () -> item(source, episode.getPlayURL()).getBitmap(METADATA_KEY_ART) != null);
        // Adding the episode leaves the live item's replaced title as it was.
        assertEquals(next.getName(), item(source, LIVE).getString(METADATA_KEY_TITLE));
    }

    @Test
    public void aPlayerErrorReachesCrashlyticsAndPlayingAgainRecovers() {
        // Every data source gets a one-hour duration and a 100 ms preparation delay. It also gets
        // an unknown error with the IO extra 200 ms into playback. The tap's 600 ms of looper time
        // covers this: prepare at 100 ms plus error at 200 ms is about 300 ms after the tap.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3_600_000, 100);
            info.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        MainActivity main = AppDriver.openMain();
        PlaybackController controller = koin().get(PlaybackController.class);
        ImageView barPlay = main.findViewById(R.id.btnPlay);
        // The home button being visible means the show has loaded, and an enabled bar button means
        // the controller is connected. Tapping before both hold would not reach the player.
        AppDriver.waitFor("show loaded, player connected", () -> main.findViewById(R.id.btnPlayStop).getVisibility() == View.VISIBLE && barPlay.isEnabled());

        // The scheduled error should leave the controller in STATE_ERROR, with LIVE as its current
        // media id.
        tap(barPlay, controller, PlaybackStateCompat.STATE_ERROR);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crashlytics");
        // The error shows up as two entries under the Crashlytics tag. One is an INFO message
        // naming the URI and the IllegalStateException, and the other is an ERROR carrying the
        // throwable. logs.toString() is used as the failure message so a mismatch shows what was
        // logged.
        assertTrue(logs.toString(), logs.stream().anyMatch(log -> log.type == Log.INFO
                && log.msg.startsWith("Cannot play " + LIVE + " | ExtraMessage for: java.lang.IllegalStateException: MediaPlayer error")));
        assertTrue(logs.toString(), logs.stream().anyMatch(log -> log.type == Log.ERROR && log.throwable instanceof IllegalStateException));
        // After the error, no notification is left under this id.
        assertNull(notifications().getNotification(45881));
        // The bar button goes back to the play icon, which is polled because the icon is updated
        // through posted state.
        AppDriver.waitFor("play button", () -> image(barPlay) == R.drawable.ic_play);

        // This provider schedules no error, so the same tap is now expected to reach STATE_PLAYING
        // on LIVE.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
        tap(barPlay, controller, PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * A new list is built on each call, so callers see the source's contents at that moment.
     */
    private static List<MediaMetadataCompat> items(MusicSource source) {
        List<MediaMetadataCompat> items = new ArrayList<>();
        source.forEach(items::add);
        return items;
    }

    /**
     * This does a linear search by METADATA_KEY_MEDIA_ID. A missing id raises AssertionError
     * rather than returning null.
     */
    private static MediaMetadataCompat item(MusicSource source, String mediaId) {
        for (MediaMetadataCompat item : items(source)) {
            if (mediaId.equals(item.getString(METADATA_KEY_MEDIA_ID))) {
                return item;
            }
        }
        throw new AssertionError("no item " + mediaId);
    }
}

/*
 * Robolectric tests that drive playback through the main screen's buttons and through
 * HomeViewModel. They check the PlaybackController's state and media id, the button drawables, the
 * bottom bar texts and the now-playing notification. The static helpers here are also used by
 * MediaTest. koin gives the root scope. tap and run perform an action, advance the main looper 600
 * ms, then wait for a given state and media id together. image and notifications read shadow
 * state. A test that pins the local time keeps the previous default zone in zone, and restore puts
 * it back after each test.
 */
package uk.fenverel.arl.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.uamp.media.source.MusicSource;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.network.ApiService;
import uk.fenverel.arl.home.HomeViewModel;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Used as both the media id and the media URI of the live item. run compares the controller's
     * current media id against it.
     */
    static final String LIVE = "http://203.0.113.10:8002/;stream.mp3";
    /**
     * This stays null unless a test pins the clock, so restore() only resets the default zone when
     * it was changed.
     */
    private TimeZone zone;

    @After
    public void restore() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void homeAndBottomBarPlayAndStopTheLiveStream() throws Exception {
        // The returned TimeZone is the default to restore afterwards.
        zone = AppDriver.pinLocalTime(12, 30);
        // This is the JSON show whose name and subtitle the bottom bar must show once playing
        // starts.
        JsonObject onAir = AppDriver.onAirShow();
        MainActivity main = AppDriver.openMain();
        PlaybackController controller = koin().get(PlaybackController.class);
        View bar = main.findViewById(R.id.playBottomBar);
        ImageView barPlay = bar.findViewById(R.id.btnPlay);
        AppDriver.waitFor("show loaded, player connected", () -> main.findViewById(R.id.btnPlayStop).getVisibility() == View.VISIBLE && barPlay.isEnabled());

        // Switching to settings first checks that the bottom bar's button controls playback when
        // the home screen is not shown.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.miSettings, 0);
        AppDriver.idle();
        tap(barPlay, controller, PlaybackStateCompat.STATE_PLAYING);
        assertEquals(R.drawable.ic_stop, image(barPlay));
        tap(barPlay, controller, PlaybackStateCompat.STATE_STOPPED);
        assertEquals(R.drawable.ic_play, image(barPlay));

        // Going back to live radio rebuilds the home screen, so its button is looked up again and
        // awaited before tapping.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.miLiveRadio, 0);
        AppDriver.idle();
        ImageView homePlay = main.findViewById(R.id.btnPlayStop);
        AppDriver.waitFor("home again", () -> homePlay.getVisibility() == View.VISIBLE && homePlay.isEnabled());
        tap(homePlay, controller, PlaybackStateCompat.STATE_PLAYING);
        // Both buttons follow the same playback state: the big stop icon at home and the small
        // stop icon in the bar.
        AppDriver.waitFor("playing buttons", () -> image(homePlay) == R.drawable.ic_stop_big && image(barPlay) == R.drawable.ic_stop);
        assertEquals(onAir.get("name").getAsString(), ((TextView) bar.findViewById(R.id.txtPlayingShowTitle)).getText().toString());
        assertEquals(onAir.get("subtitle").getAsString(), ((TextView) bar.findViewById(R.id.txtPlayingShowDesc)).getText().toString());
        Notification playing = notifications().getNotification(45881);
        assertNotNull(playing);
        // Playing posts the notification on this channel, and stopping at 210 removes it.
        assertEquals("uk.fenverel.arl.media.NOW_PLAYING", playing.getChannelId());

        tap(homePlay, controller, PlaybackStateCompat.STATE_STOPPED);
        AppDriver.waitFor("stopped buttons", () -> image(homePlay) == R.drawable.ic_play_big && image(barPlay) == R.drawable.ic_play);
        assertNull(notifications().getNotification(45881));

        // Posting false to the connected LiveData must disable both buttons. postValue is
        // delivered through the main looper, hence the idle first.
        controller.getConnected().postValue(false);
        AppDriver.idle();
        assertFalse(barPlay.isEnabled());
        assertFalse(homePlay.isEnabled());
    }

    @Test
    public void playerViewModelPausesResumesStopsAndSwitchesToLive() throws Exception {
        HomeViewModel model = koin().get(HomeViewModel.class);
        PlaybackController controller = koin().get(PlaybackController.class);
        ApiService api = koin().get(ApiService.class);
        Category category = api.getListenAgainCategories().execute().body().get(0);
        ListenShow episode = api.getListenAgain(category.getCategoryId()).execute().body().get(0);
        ((ShowMediaSource) koin().get(MusicSource.class)).addListenAgainShow(episode, category);
        AppDriver.waitFor("live show and connection",
                () -> model.getCurrentShow().getValue() != null && Boolean.TRUE.equals(controller.getConnected().getValue()));

        String url = episode.getPlayURL();
        // Playing the same URL three times should toggle playing, paused and playing again.
        run(() -> model.play(url), controller, PlaybackStateCompat.STATE_PLAYING, url);
        run(() -> model.play(url), controller, PlaybackStateCompat.STATE_PAUSED, url);
        run(() -> model.play(url), controller, PlaybackStateCompat.STATE_PLAYING, url);
        // A position above 0 after the third call shows the item resumed where it paused instead
        // of starting over at 0.
        assertTrue("resumed, not restarted", controller.getPlaybackState().getValue().getPosition() > 0);

        // stop() while the episode plays is expected to switch to LIVE and keep playing.
        run(model::stop, controller, PlaybackStateCompat.STATE_PLAYING, LIVE);
        // A stop() while LIVE already plays should leave the state at STATE_PLAYING. play(LIVE)
        // then stops it, and stop() from the stopped state starts LIVE again.
        model.stop();
        AppDriver.idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getValue().getState());
        run(() -> model.play(LIVE), controller, PlaybackStateCompat.STATE_STOPPED, LIVE);
        run(model::stop, controller, PlaybackStateCompat.STATE_PLAYING, LIVE);
    }

    /**
     * This gives the root scope of the global Koin context, so tests get the same singletons the
     * app uses.
     */
    static Scope koin() {
        return GlobalContext.get().getKoin().getRootScope();
    }

    static void tap(View view, PlaybackController controller, int state) {
        run(() -> AppDriver.tap(view), controller, state, LIVE);
    }

    /**
     * The looper is advanced 600 ms so posted work and the player's delayed prepare run before
     * polling. Both the state and the media id must match, so a matching state left over from
     * another item is not accepted.
     */
    static void run(Runnable action, PlaybackController controller, int state, String mediaId) {
        action.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppDriver.waitFor("state " + state + " of " + mediaId, () -> controller.getPlaybackState().getValue().getState() == state
                && controller.getCurrentMediaId().equals(mediaId));
    }

    /**
     * This returns the resource id the drawable was created from, which lets icons be compared as
     * R.drawable ids.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * This gives the shadow of the application's NotificationManager, so posted notifications can
     * be looked up by id.
     */
    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}

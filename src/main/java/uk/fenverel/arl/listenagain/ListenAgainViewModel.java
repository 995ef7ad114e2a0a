package uk.fenverel.arl.listenagain;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.j;
import androidx.lifecycle.p;
import androidx.lifecycle.r;
import androidx.lifecycle.s;
import androidx.lifecycle.x;

import com.example.android.uamp.media.source.MusicSource;

import java.util.List;

import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.ArlSignalException;
import uk.fenverel.arl.commons.CommunicationException;
import uk.fenverel.arl.commons.PlayRecordStore;
import uk.fenverel.arl.commons.PlaybackStateException;
import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Schedule;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.network.ApiService;
import uk.fenverel.arl.commons.ui.PlayerViewModel;
import uk.fenverel.arl.commons.util.WeekDay;
import uk.fenverel.arl.home.DataRefresher;
import uk.fenverel.arl.home.HomeViewModel;
import uk.fenverel.arl.media.PlaybackController;
import uk.fenverel.arl.media.ShowMediaSource;

/**
 * Holds the listen-again show, its details, today's scheduled show and a derived playing flag. The
 * schedule is fetched once at construction and again on each DataRefresher refresh.
 */
public final class ListenAgainViewModel extends PlayerViewModel implements DataRefresher.RefreshCallback {
    private static final String TAG = ArlLog.INSTANCE.tagFor(ListenAgainViewModel.class);
    public static final ListenAgainViewModel.Companion Companion = new ListenAgainViewModel.Companion();

    private final ShowMediaSource mediaSource;
    private final r<Exception> errors;
    private final r<Show> scheduledShow;
    private final r<Show> showDetails;
    private final r<ListenShow> listenShowLiveData;
    private final ApiService scheduleService;
    private e.b_2<List<Schedule>> scheduleCall;
    private final p<Boolean> playingState;
    private final LiveData<Boolean> hasListenShow;
    private final DataRefresher dataRefresher;

    public static final String getTAG() {
        return TAG;
    }

    // Cancels any pending schedule request and starts a new one.
    private final void fetchSchedule() {
        e.b_2<List<Schedule>> previousCall = this.scheduleCall;
        if (previousCall != null) {
            previousCall.a();
        }

        this.scheduleCall = this.scheduleService.getToday();
        e.b_2<List<Schedule>> call = this.scheduleCall;
        if (call != null) {
            call.a((e.d_2) (new e.d_2() {
                @Override
                public void a(e.b_2 call, e.l response) {
                    // Non-success, null body and empty list all end as CommunicationException. An
                    // empty show list ends as PlaybackStateException instead, and a transport
                    // failure ends as ArlSignalException.
                    if (!response.a()) {
                        ArlLog.INSTANCE.logErrorMessage(ListenAgainViewModel.getTAG(), "response is not success");
                        ListenAgainViewModel.this.errors.a(new CommunicationException());
                    } else if (response.b() == null) {
                        ArlLog.INSTANCE.logErrorMessage(ListenAgainViewModel.getTAG(), "response.body == null");
                        ListenAgainViewModel.this.errors.a(new CommunicationException());
                    } else if (((List) response.b()).isEmpty()) {
                        ArlLog.INSTANCE.logErrorMessage(ListenAgainViewModel.getTAG(), "response.body == null");
                        ListenAgainViewModel.this.errors.a(new CommunicationException());
                    } else {
                        // Only the first Schedule in the body is read. Any further entries are
                        // ignored.
                        List<Show> shows = ((Schedule) ((List) response.b()).get(0)).getShowsList();
                        if (shows.isEmpty()) {
                            ListenAgainViewModel.this.errors.a(new PlaybackStateException());
                        } else {
                            // The weekday given to filterShows is the one reported by that same
                            // first entry.
                            String dayName = ((Schedule) ((List) response.b()).get(0)).getWeekday();
                            WeekDay week = new WeekDay(dayName);
                            Show next = HomeViewModel.Companion.filterShows(shows, week);
                            ListenAgainViewModel.this.getScheduledShow().a(next);
                        }
                    }
                }

                @Override
                public void a(e.b_2 call, Throwable throwable) {
                    ListenAgainViewModel.this.errors.a(new ArlSignalException());
                    ArlLog.INSTANCE.logError(ListenAgainViewModel.getTAG(), throwable, new Object[0]);
                }
            }));
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        e.b_2<List<Schedule>> call = this.scheduleCall;
        if (call != null) {
            call.a();
        }

    }

    public final void restoreState(Bundle bundle) {
        // A null bundle leaves every holder untouched. The keys must match the ones used when the
        // bundle was saved.
        if (bundle != null) {
            ListenShow listenShow = (ListenShow) bundle.getSerializable("listenShow");
            Show show = (Show) bundle.getSerializable("show");
            Category category = (Category) bundle.getSerializable("category");
            // The show reaches the media source only when both listenShow and category were saved.
            if (listenShow != null && category != null) {
                this.mediaSource.addListenAgainShow(listenShow, category);
            }

            // Unlike show, listenShow is passed on even when null, and hasListenShow is derived
            // from it.
            this.listenShowLiveData.a(listenShow);

            if (show != null) {
                this.showDetails.a(show);
            }

        }
    }

    public final r<ListenShow> getListenShow() {
        return this.listenShowLiveData;
    }

    public final r<Show> getShow() {
        return this.showDetails;
    }

    public final r<Show> getScheduledShow() {
        return this.scheduledShow;
    }

    public final j getLifecycleOwner() {
        return (j) this.dataRefresher;
    }

    public final p<Boolean> getPlaying() {
        return this.playingState;
    }

    public final LiveData<Boolean> getHasListenShow() {
        return this.hasListenShow;
    }

    public final void playListenShow() {
        // Does nothing while no listen show is held.
        ListenShow show = this.listenShowLiveData.a();
        if (show != null) {
            this.play(show.getPlayURL());
        }
    }

    /**
     * This returns the same holder as getScheduledShow.
     */
    public final r<Show> getNextShow() {
        return this.scheduledShow;
    }

    @Override
    public void onRefresh() {
        this.fetchSchedule();
    }

    public ListenAgainViewModel(MusicSource musicSource, PlaybackController connection, Application app, PlayRecordStore startPlayingRecord, ApiService service) {
        super(connection, app, startPlayingRecord);
        this.scheduleService = service;
        this.listenShowLiveData = new r<>();
        this.showDetails = new r<>();
        this.scheduledShow = new r<>();
        this.mediaSource = (ShowMediaSource) musicSource;
        p<Boolean> playing = new p<>();
        // Each of the three sources recomputes the same flag from the listen show URL, the current
        // media id and the playback state. A change in any one of them updates it.
        playing.a((LiveData) this.listenShowLiveData, (s) (new ListenShowObserver(playing, this, connection)));
        playing.a(connection.getMediaId(), (s) (new PlayUrlObserver(playing, this, connection)));
        playing.a((LiveData) connection.getPlaybackState(), (s) (new PlaybackStateObserver(playing, this, connection)));
        this.playingState = playing;
        LiveData<Boolean> showPresent = x.a((LiveData) this.listenShowLiveData, (androidx.a.a.c.a_2) ShowPresentFunction.INSTANCE);
        this.hasListenShow = showPresent;
        // This ViewModel is the refresh callback, so onRefresh triggers fetchSchedule.
        DataRefresher refresher = new DataRefresher(3, System.currentTimeMillis(), (DataRefresher.RefreshCallback) this);
        this.dataRefresher = refresher;
        // This must be assigned before the fetchSchedule call below, because that fetch's
        // callbacks write to errors.
        this.errors = new r<>();
        this.fetchSchedule();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

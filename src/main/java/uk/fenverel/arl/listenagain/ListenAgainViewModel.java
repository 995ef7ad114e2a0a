/*
 * Backs the listen-again screen: it holds the chosen listen-again show and its show details,
 * fetches today's schedule to pick the scheduled show, and works out whether that listen show is
 * the one now playing. The schedule is fetched once at construction and again on each refresh
 * callback, and any pending request is cancelled first. The playing flag is a MediatorLiveData fed
 * by three observers, on the listen show, the current media id and the playback state, and each
 * recomputes it from the latest values. Fetch failures are posted to an errors LiveData as
 * exceptions.
 */
package uk.fenverel.arl.listenagain;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.example.android.uamp.media.source.MusicSource;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

public final class ListenAgainViewModel extends PlayerViewModel implements DataRefresher.RefreshCallback {
    private static final String TAG = ArlLog.INSTANCE.tagFor(ListenAgainViewModel.class);

    private final ShowMediaSource mediaSource;
    private final MutableLiveData<Exception> errors;
    private final MutableLiveData<Show> scheduledShow;
    private final MutableLiveData<Show> showDetails;
    private final MutableLiveData<ListenShow> listenShowLiveData;
    private final ApiService scheduleService;
    /**
     * Holds only the latest schedule request, so the next fetch or onCleared can cancel it; null
     * until the first fetch.
     */
    private Call<List<Schedule>> scheduleCall;
    /**
     * Set by whichever of its three sources changed last; true when the listen show's play URL
     * matches the current media id and the state is STATE_PLAYING.
     */
    private final MediatorLiveData<Boolean> playingState;
    private final LiveData<Boolean> hasListenShow;
    private final DataRefresher dataRefresher;

    // Cancels any pending schedule request and starts a new one.
    private final void fetchSchedule() {
        if (this.scheduleCall != null) {
            this.scheduleCall.cancel();
        }

        // Assigned before enqueue so that a later fetch or onCleared cancels this request and not
        // an older one.
        this.scheduleCall = this.scheduleService.getToday();
        if (this.scheduleCall != null) {
            this.scheduleCall.enqueue(new Callback<List<Schedule>>() {
                @Override
                public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
                    if (!response.isSuccessful()) {
                        ArlLog.INSTANCE.logErrorMessage(TAG, "response is not success");
                        ListenAgainViewModel.this.errors.postValue(new CommunicationException());
                    } else if (response.body() == null) {
                        ArlLog.INSTANCE.logErrorMessage(TAG, "response.body == null");
                        ListenAgainViewModel.this.errors.postValue(new CommunicationException());
                    } else if (response.body().isEmpty()) {
                        ArlLog.INSTANCE.logErrorMessage(TAG, "response.body == null");
                        ListenAgainViewModel.this.errors.postValue(new CommunicationException());
                    } else {
                        // Only the first schedule entry is used; any further entries in the list
                        // are ignored.
                        List<Show> shows = response.body().get(0).getShowsList();
                        if (shows.isEmpty()) {
                            // A day with no shows is reported as a playback-state error, not a
                            // communication one, and scheduledShow keeps its previous value.
                            ListenAgainViewModel.this.errors.postValue(new PlaybackStateException());
                        } else {
                            // The weekday given to findShow is the one reported by that same
                            // first entry.
                            String dayName = response.body().get(0).getWeekday();
                            WeekDay week = new WeekDay(dayName);
                            Show next = HomeViewModel.Companion.findShow(shows, week);
                            ListenAgainViewModel.this.getScheduledShow().postValue(next);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Schedule>> call, Throwable throwable) {
                    // A call cancelled for a newer fetch leaves the errors to that fetch.
                    if (call.isCanceled()) {
                        return;
                    }
                    ListenAgainViewModel.this.errors.postValue(new ArlSignalException());
                    ArlLog.INSTANCE.logError(TAG, throwable);
                }
            });
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling keeps the pending schedule response from posting into LiveData after the view
        // model is cleared.
        if (this.scheduleCall != null) {
            this.scheduleCall.cancel();
        }

    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            ListenShow listenShow = (ListenShow) bundle.getSerializable("listenShow");
            Show show = (Show) bundle.getSerializable("show");
            Category category = (Category) bundle.getSerializable("category");
            // The show is added to the media source only when both the listen show and its
            // category were saved, so a bundle missing either one still restores the LiveData
            // values but adds nothing to the media source.
            if (listenShow != null && category != null) {
                this.mediaSource.addListenAgainShow(listenShow, category);
            }

            // Posted even when null, so hasListenShow becomes false for a bundle with no listen
            // show.
            this.listenShowLiveData.postValue(listenShow);

            if (show != null) {
                this.showDetails.postValue(show);
            }

        }
    }

    public final MutableLiveData<ListenShow> getListenShow() {
        return this.listenShowLiveData;
    }

    public final MutableLiveData<Show> getShow() {
        return this.showDetails;
    }

    public final MutableLiveData<Show> getScheduledShow() {
        return this.scheduledShow;
    }

    public final LifecycleObserver getRefresher() {
        return this.dataRefresher;
    }

    public final MediatorLiveData<Boolean> getPlaying() {
        return this.playingState;
    }

    public final LiveData<Boolean> getHasListenShow() {
        return this.hasListenShow;
    }

    public final void playListenShow() {
        // Does nothing when no listen show has been set or restored.
        ListenShow show = this.listenShowLiveData.getValue();
        if (show != null) {
            this.play(show.getPlayURL());
        }
    }

    public final void playLiveShow() {
        this.play("http://203.0.113.10:8002/;stream.mp3");
    }

    /**
     * Returns the same LiveData as getScheduledShow.
     */
    public final MutableLiveData<Show> getNextShow() {
        return this.scheduledShow;
    }

    @Override
    public void onRefresh() {
        // Refreshes only the schedule; the listen show and show details are left as they are.
        this.fetchSchedule();
    }

    public ListenAgainViewModel(MusicSource musicSource, PlaybackController connection, Application app, PlayRecordStore startPlayingRecord, ApiService service) {
        super(connection, app, startPlayingRecord);
        this.scheduleService = service;
        this.listenShowLiveData = new MutableLiveData<>();
        this.showDetails = new MutableLiveData<>();
        this.scheduledShow = new MutableLiveData<>();
        this.mediaSource = (ShowMediaSource) musicSource;
        MediatorLiveData<Boolean> playing = new MediatorLiveData<>();
        playing.addSource(this.listenShowLiveData, new ListenShowObserver(playing, this, connection));
        // These two sources come from the connection, so the flag is also recomputed when the
        // connection reports a new media id or state, not only when the listen show changes.
        playing.addSource(connection.getMediaId(), new PlayUrlObserver(playing, this, connection));
        playing.addSource(connection.getPlaybackState(), new PlaybackStateObserver(playing, this, connection));
        this.playingState = playing;
        // Maps each listen show value to whether it is non-null.
        this.hasListenShow = Transformations.map(this.listenShowLiveData, ShowPresentFunction.INSTANCE);
        this.dataRefresher = new DataRefresher(3, System.currentTimeMillis(), this);
        // errors is assigned before fetchSchedule runs, because the request's callbacks post to
        // it.
        this.errors = new MutableLiveData<>();
        this.fetchSchedule();
    }
}

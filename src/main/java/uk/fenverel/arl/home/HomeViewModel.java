/*
 * Loads today's schedule from the API service into LiveData for the shows, the current show,
 * loading and error, and derives the showError and playingState flags from them. The constructor
 * wires the observers, runs the first load and builds a DataRefresher whose callback, onRefresh,
 * reloads every three minutes while the lifecycle it observes is started. Each load cancels the
 * previous call in pendingCall, as does onCleared, and the chosen current show also goes to the
 * ShowMediaSource through addShow.
 */
package uk.fenverel.arl.home;

import android.app.Application;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.example.android.uamp.media.source.MusicSource;
import com.google.gson.JsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.fenverel.arl.commons.ArlException;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.ArlSignalException;
import uk.fenverel.arl.commons.PlayRecordStore;
import uk.fenverel.arl.commons.holders.Schedule;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.network.ApiService;
import uk.fenverel.arl.commons.ui.PlayerViewModel;
import uk.fenverel.arl.commons.util.TimeUtilsKt;
import uk.fenverel.arl.commons.util.WeekDay;
import uk.fenverel.arl.media.PlaybackController;
import uk.fenverel.arl.media.ShowMediaSource;

public final class HomeViewModel extends PlayerViewModel implements LifecycleObserver,
    DataRefresher.RefreshCallback {

  public static final Companion Companion = new Companion();
  private final ShowMediaSource musicController;
  private final ApiService arlService;
  private final DataRefresher dataRefresher;
  /**
   * True only when the connection's media id is the URL used by playStream and the playback state
   * is STATE_PLAYING; a change in either source recomputes it.
   */
  private final MediatorLiveData<Boolean> playingState;
  private final MutableLiveData<List<Show>> shows;
  private final MutableLiveData<Show> currentShow;
  private final MutableLiveData<Boolean> loading;
  private final MutableLiveData<Exception> error;
  /**
   * True exactly when loading is false and error is null; LoadingObserver and ErrorObserver both
   * apply this formula.
   */
  private final MediatorLiveData<Boolean> showError;
  /**
   * Latest request, kept so a new load or onCleared can cancel it; null after onCleared or if
   * getToday returned null.
   */
  private Call<List<Schedule>> pendingCall;


  public HomeViewModel(MusicSource musicSource,
      PlaybackController connection, Application app, PlayRecordStore startPlayingRecord,
      ApiService arlService) {
    super(connection, app, startPlayingRecord);

    this.arlService = arlService;

    this.playingState = new MediatorLiveData<Boolean>();
    this.playingState.addSource(connection.getMediaId(), new PlaybackUrlObserver(playingState, connection));
    this.playingState.addSource(connection.getPlaybackState(), new PlaybackStateObserver(playingState, connection));

    this.shows = new MutableLiveData<>();
    this.currentShow = new MutableLiveData<>();
    this.error = new MutableLiveData<>();
    this.loading = new MutableLiveData<>();
    this.loading.setValue(true);

    this.showError = new MediatorLiveData<Boolean>();
    this.showError.addSource(loading, new LoadingObserver(showError, this));
    this.showError.addSource(error, new ErrorObserver(showError, this));

    // The cast means the injected MusicSource must be a ShowMediaSource, or construction fails
    // with ClassCastException.
    this.musicController = (ShowMediaSource) musicSource;

    loadSchedule();

    // The first load runs before the refresher exists, and the refresher gets the current time as
    // its last refresh, so an ON_START within three minutes waits a full interval instead of
    // loading twice.
    this.dataRefresher = new DataRefresher(3, System.currentTimeMillis(), this);
  }

  private final List<Show> filterShows(List<Show> shows, WeekDay weekDay) {
    ArrayList showsList = new ArrayList();
    for (Show it : shows) {
      if (TimeUtilsKt.isUpcoming(it, weekDay)) {
        showsList.add(it);
      }
    }
    return showsList;
  }

  public final MediatorLiveData<Boolean> getPlayingState() {
    return this.playingState;
  }

  public final MutableLiveData<List<Show>> getShows() {
    return this.shows;
  }

  public final MutableLiveData<Show> getCurrentShow() {
    return this.currentShow;
  }

  public final MutableLiveData<Exception> getError() {
    return this.error;
  }

  public final MutableLiveData<Boolean> getLoading() {
    return this.loading;
  }

  public final MediatorLiveData<Boolean> getShowError() {
    return this.showError;
  }

  /**
   * Exposed as a LifecycleObserver: adding it to a lifecycle makes that lifecycle's start and stop
   * drive the periodic reload.
   */
  public final LifecycleObserver getRefresher() {
    return this.dataRefresher;
  }

  public final void playStream() {
    this.play("http://203.0.113.10:8002/;stream.mp3");
  }

  /**
   * Clears the old error and cancels any earlier call before enqueueing a new getToday request.
   */
  private final void loadSchedule() {
    this.loading.setValue(true);
    this.error.setValue(null);
    // An older call cancelled here reaches onFailure with isCanceled true and returns without
    // touching state.
    if (this.pendingCall != null) {
      this.pendingCall.cancel();
    }

    this.pendingCall = this.arlService.getToday();

    if (pendingCall != null) {
      this.pendingCall.enqueue(new Callback<List<Schedule>>() {

        @Override
        public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
          // setValue works here because Retrofit delivers callbacks on the main thread on Android;
          // clearing loading makes LoadingObserver recompute showError.
          getLoading().setValue(false);
          MutableLiveData<Exception> errorLiveData;
          ArlException exception;

          // Each failed check below logs its own message and falls through to one postValue of a
          // new ArlException at the end; only the fully valid path returns early.
          if (!response.isSuccessful()) {
            ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response is not success");
            errorLiveData = getError();
            exception = new ArlException();
          } else {
            List<Schedule> body = response.body();
            if (body == null) {
              ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body == null");
              errorLiveData = getError();
              exception = new ArlException();
            } else if (body.isEmpty()) {
              ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body isEmpty");
              errorLiveData = getError();
              exception = new ArlException();
            } else {
              // Only the first Schedule is read; any further entries in the body are ignored.
              List<Show> showList = body.get(0).getShowsList();
              if (showList == null) {
                ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body.showList is null");
                errorLiveData = getError();
                exception = new ArlException();
              } else if (showList.isEmpty()) {
                ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body.showList isEmpty");
                errorLiveData = getError();
                exception = new ArlException();
              } else {
                String weekDay = body.get(0).getWeekday();
                if (weekDay == null) {
                  ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body.weekday is null");
                  errorLiveData = getError();
                  exception = new ArlException();
                } else {
                  try {
                    // Anything thrown in this block, from the WeekDay constructor to addShow, is
                    // logged and posted as a new ArlException instead.
                    WeekDay correctWeekDay = new WeekDay(weekDay);
                    getShows().postValue(filterShows(showList, correctWeekDay));
                    // showList is known to be non-empty here, which findShow needs for its
                    // fallback to the last show.
                    Show currentShow = Companion.findShow(showList, correctWeekDay);
                    musicController.addShow(currentShow);
                    getCurrentShow().postValue(currentShow);
                    getError().setValue(null);
                  } catch (Exception e) {
                    ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "wrong response parsing");
                    getError().postValue(new ArlException());
                  }
                  return;
                }
              }
            }
          }
          // Reached by every failed check; postValue delivers the exception on a later main-thread
          // pass, after loading has turned false.
          errorLiveData.postValue(exception);
        }

        @Override
        public void onFailure(Call<List<Schedule>> call, Throwable t) {
          // A call cancelled for a newer load leaves the state to that load.
          if (call.isCanceled()) {
            return;
          }
          getLoading().setValue(false);
          Exception errorToPost;
          MutableLiveData<Exception> errorLiveData;

          // Malformed JSON, IllegalStateException and JsonSyntaxException map to ArlException;
          // every other throwable, such as a network IOException, becomes ArlSignalException.
          if (t instanceof com.google.gson.stream.MalformedJsonException) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else if (t instanceof IllegalStateException) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else if (t instanceof JsonSyntaxException) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else {
            errorLiveData = getError();
            errorToPost = new ArlSignalException();
          }

          errorLiveData.postValue(errorToPost);
          ArlLog.INSTANCE.logError(HomeTag.getTag(), t);
        }
      });
    }
  }

  public final void reload() {
    this.loadSchedule();
  }

  // Cancels the pending request when the view model is cleared
  @Override
  protected void onCleared() {
    // Cancelling makes the pending call's onFailure return early through isCanceled; pendingCall
    // is then dropped to null.
    super.onCleared();
    if (this.pendingCall != null) {
      this.pendingCall.cancel();
    }
    this.pendingCall = null;
  }

  @Override
  public void onRefresh() {
    ArlLog.INSTANCE.logInfo(HomeTag.getTag(), "refreshData");
    loadSchedule();
  }

  public static final class Companion {

    private Companion() {
    }

    // Returns the show on air on the given day, or the last show when none is on air.
    public final Show findShow(List<Show> shows, WeekDay weekDay) {
      // Scans in list order and returns the first show TimeUtilsKt.isOnAir accepts: for A, B, C
      // with only B on air it returns B, and with none on air it returns C; an empty list would
      // make get(-1) throw.
      Iterator it = shows.iterator();
      Object show;
      do {
        if (!it.hasNext()) {
          return shows.get(shows.size() - 1);
        }
        show = it.next();
      } while (!TimeUtilsKt.isOnAir((Show) show, weekDay));
      return (Show) show;
    }
  }
}

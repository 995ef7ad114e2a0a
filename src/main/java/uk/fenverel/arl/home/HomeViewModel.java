package uk.fenverel.arl.home;

import android.app.Application;

import androidx.lifecycle.j;
import androidx.lifecycle.p;
import androidx.lifecycle.r;

import b.f.b.g;

import com.example.android.uamp.media.source.MusicSource;
import com.google.b.t;

import e.b_2;
import e.d_2;
import e.l;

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

/**
 * Home screen state: today's shows, the current show, the loading and error values, and whether
 * the live stream is playing. It is also the refresher's callback.
 */
public final class HomeViewModel extends PlayerViewModel implements j,
    DataRefresher.RefreshCallback {

  public static final Companion Companion = new Companion(null);
  private final ShowMediaSource musicController;
  private final ApiService arlService;
  private final DataRefresher dataRefresher;
  private final p<Boolean> playingState;
  private final r<List<Show>> shows;
  private final r<Show> currentShow;
  private final r<Boolean> loading;
  private final r<Exception> error;
  private final p<Boolean> showError;
  private b_2<List<Schedule>> pendingCall;


  public HomeViewModel(MusicSource musicSource,
      PlaybackController connection, Application app, PlayRecordStore startPlayingRecord,
      ApiService arlService) {
    super(connection, app, startPlayingRecord);

    this.arlService = arlService;

    // The playing flag needs both the URL and the state, so it is recomputed when either one
    // changes.
    this.playingState = new p<Boolean>();
    this.playingState.a(connection.getPlayingUrl(), new PlaybackUrlObserver(playingState, connection));
    this.playingState.a(connection.getPlaybackState(), new PlaybackStateObserver(playingState, connection));

    this.shows = new r<>();
    this.currentShow = new r<>();
    this.error = new r<>();
    this.loading = new r<>();
    // Loading is true even before the first request is made.
    this.loading.b(true);

    this.showError = new p<Boolean>();
    this.showError.a(loading, new LoadingObserver(showError, this));
    this.showError.a(error, new ErrorObserver(showError, this));

    // This cast throws ClassCastException unless the source is a ShowMediaSource.
    this.musicController = (ShowMediaSource) musicSource;

    // Loads once here; later loads come from the refresher or reload.
    loadSchedule();

    // Passing the current time as the last refresh means a start within 3 minutes of construction
    // does not load again.
    this.dataRefresher = new DataRefresher(3, System.currentTimeMillis(), this);
  }

  /**
   * Keeps, in their order, the shows that isUpcoming accepts for the day. An empty input gives an
   * empty list.
   */
  private final List<Show> filterShows(List<Show> shows, WeekDay weekDay) {
    ArrayList showsList = new ArrayList();
    for (Show it : shows) {
      if (TimeUtilsKt.isUpcoming(it, weekDay)) {
        showsList.add(it);
      }
    }
    return (List) showsList;
  }

  public final p<Boolean> getPlayingState() {
    return this.playingState;
  }

  public final r<List<Show>> getShows() {
    return this.shows;
  }

  public final r<Show> getCurrentShow() {
    return this.currentShow;
  }

  public final r<Exception> getError() {
    return this.error;
  }

  public final r<Boolean> getLoading() {
    return this.loading;
  }

  public final p<Boolean> getShowError() {
    return this.showError;
  }

  public final j getRefresher() {
    return (j) this.dataRefresher;
  }

  public static final List filterShowsByDay(HomeViewModel $receiver, List shows,
      WeekDay weekDay) {
    return $receiver.filterShows(shows, weekDay);
  }

  public static final ShowMediaSource getMusicController(HomeViewModel $receiver) {
    return $receiver.musicController;
  }

  public final void playStream() {
    this.play("http://203.0.113.10:8002/;stream.mp3");
  }

  private final void loadSchedule() {
    this.loading.b(true);
    this.error.b(null);
    // The earlier call is handled before the field is overwritten, so only one call is tracked.
    if (this.pendingCall != null) {
      this.pendingCall.a();
    }

    this.pendingCall = this.arlService.getToday();

    // With no call returned, nothing is requested and loading stays true.
    if (pendingCall != null) {
      this.pendingCall.a(new d_2<List<Schedule>>() {

        @Override
        public void a(b_2<List<Schedule>> call, l<List<Schedule>> response) {
          getLoading().b(false);
          r<Exception> errorLiveData;
          ArlException exception;

          // Each failed check below logs its own message and falls through to one shared
          // ArlException publish at the end.
          if (!response.a()) {
            ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response is not success");
            errorLiveData = getError();
            exception = new ArlException();
          } else {
            List<Schedule> body = response.b();
            if (body == null) {
              ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body == null");
              errorLiveData = getError();
              exception = new ArlException();
            } else if (body.isEmpty()) {
              ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "response.body isEmpty");
              errorLiveData = getError();
              exception = new ArlException();
            } else {
              // Only the first schedule entry is read.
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
                  // Any exception from parsing the weekday or picking shows publishes an
                  // ArlException in place of the results.
                  try {
                    WeekDay correctWeekDay = new WeekDay(weekDay);
                    getShows().a(filterShowsByDay(HomeViewModel.this, showList,
                        correctWeekDay));
                    // Picks from the unfiltered list, so the current show may be one the upcoming
                    // filter dropped.
                    Show currentShow = Companion.findShow(showList, correctWeekDay);
                    getMusicController(HomeViewModel.this).addShow(currentShow);
                    getCurrentShow().a(currentShow);
                    getError().b(null);
                  } catch (Exception e) {
                    ArlLog.INSTANCE.logErrorMessage(HomeTag.getTag(), "wrong response parsing");
                    getError().a(new ArlException());
                  }
                  // Skips the shared error publish below.
                  return;
                }
              }
            }
          }
          errorLiveData.a(exception);
        }

        @Override
        public void a(b_2<List<Schedule>> call, Throwable t) {
          getLoading().b(false);
          Exception errorToPost;
          r<Exception> errorLiveData;

          // Three throwable types become ArlException; any other becomes ArlSignalException.
          if (t instanceof com.google.b.d.d_2) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else if (t instanceof IllegalStateException) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else if (t instanceof t) {
            errorLiveData = getError();
            errorToPost = new ArlException();
          } else {
            errorLiveData = getError();
            errorToPost = new ArlSignalException();
          }

          errorLiveData.a(errorToPost);
          // The log is written only after the error is published.
          ArlLog.INSTANCE.logError(HomeTag.getTag(), t, new Object[0]);
        }
      });
    }
  }

  public final void reload() {
    this.loadSchedule();
  }

  // Cancels the pending request when the view model is cleared
  @Override
  protected void a() {
    // The reference is cleared, so a later clear does nothing more.
    super.a();
    if (this.pendingCall != null) {
      this.pendingCall.a();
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

    public Companion(g marker) {
      this();
    }

    // Returns the show on air on the given day, or the last show when none is
    public final Show findShow(List<Show> shows, WeekDay weekDay) {
      // The list must not be empty, or get(-1) throws. The caller rejects empty lists before
      // calling this.
      Iterator it = (Iterator) shows.iterator();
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

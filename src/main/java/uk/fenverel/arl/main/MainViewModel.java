/*
 * Turns the playback controller's metadata and playback-state LiveData into bottom-bar data. This
 * is a MediaInfo holding title, subtitle, thumbnail and the playing and live flags, plus a
 * (position, duration) progress pair. Both controller streams are observed forever from the
 * constructor and released in onCleared. While a non-live item plays, a one-thread scheduler
 * recomputes progress every two seconds from the uptime stored in the PlayRecordStore when
 * playback began. Bundles from the activity can replace the title and subtitle when nothing is
 * loaded or the live stream is.
 */
package uk.fenverel.arl.main;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.PlayRecordStore;
import uk.fenverel.arl.commons.ui.PlayerViewModel;
import uk.fenverel.arl.media.PlaybackController;

public final class MainViewModel extends PlayerViewModel {


    private final Observer<MediaMetadataCompat> metadataObserver;


    private final Observer<PlaybackStateCompat> playbackObserver;


    private final ScheduledExecutorService executor;


    private final long extractIntervalMs;


    private final MutableLiveData<Pair<Integer, Integer>> progressLiveData;


    private final Runnable progressRunnable;


    private final MutableLiveData<MediaInfo> bottomInfo;

    private final PlayRecordStore startRecord;


    /**
     * The most recently scheduled polling task, or null before the first STATE_PLAYING.
     */
    private ScheduledFuture<?> extractionTask;


    public MainViewModel(PlaybackController connection, Application app, PlayRecordStore startPlayingRecord) {
        super(connection, app, startPlayingRecord);
        this.startRecord = startPlayingRecord;


        // A missing title, subtitle or art URI becomes an empty string. When both title and
        // subtitle are empty the update is dropped, so the bar keeps its previous text. The live
        // flag is true only when the current media id equals the live stream's id.
        this.metadataObserver = new Observer<MediaMetadataCompat>() {
            @Override public final void onChanged(MediaMetadataCompat metaData) {
                String title = metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
                if (title == null) title = "";
                String subTitle = metaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
                if (subTitle == null) subTitle = "";
                String thumb = metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                if (thumb == null) thumb = "";

                if ("".equals(title) && "".equals(subTitle))
                    return;

                getBottomInfo().setValue(new MediaInfo(title, subTitle, connection.isPlaying(), thumb, "http://203.0.113.10:8002/;stream.mp3".equals(connection.getCurrentMediaId())));
            }
        };
        this.playbackObserver = new Observer<PlaybackStateCompat>() {
            @Override public final void onChanged(PlaybackStateCompat playBackState) {
                // Same live test as the metadata observer, so the live stream never gets polled
                // progress.
                boolean isLive = "http://203.0.113.10:8002/;stream.mp3".equals(connection.getCurrentMediaId());

                // STATE_NONE, STATE_STOPPED, STATE_PAUSED and STATE_ERROR stop polling and clear
                // the playing flag. Any other value except STATE_PLAYING changes nothing.
                switch (playBackState.getState()) {
                    case PlaybackStateCompat.STATE_NONE:
                    case PlaybackStateCompat.STATE_STOPPED:
                    case PlaybackStateCompat.STATE_PAUSED:
                    case PlaybackStateCompat.STATE_ERROR:
                        stopExtracting();
                        updatePlaying(false);
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        // Stores the uptime at which playing began; computeProgress measures
                        // elapsed time from it.
                        startRecord.setLastPlayed(SystemClock.uptimeMillis());
                        if (!isLive) startExtracting();
                        else getProgress().setValue(new Pair(0, 0));
                        updatePlaying(true);
                        break;
                }
            }
        };

        // A single worker thread runs progressRunnable, which is why that runnable uses postValue
        // rather than setValue.
        this.executor = Executors.newScheduledThreadPool(1);
        this.extractIntervalMs = 2 * 1000; //every two seconds
        MutableLiveData<Pair<Integer, Integer>> progress = new MutableLiveData<>();
        // The initial (0, 0) is posted, so it is applied on the main thread after construction
        // rather than immediately.
        progress.postValue(new Pair(0, 0));
        this.progressLiveData = progress;
        this.progressRunnable = new Runnable() {
            @Override public final void run() {
                Pair newProgress = computeProgress();
                Pair oldProgress = getProgress().getValue();
                ArlLog.INSTANCE.logInfo("MainViewModel", "extracted progress: " + newProgress);
                // Only a changed pair is posted, which spares the bar redundant redraws. For
                // example, (4000, 180000) followed by (4000, 180000) posts once.
                if (!Objects.equals(newProgress, oldProgress)) {
                    getProgress().postValue(newProgress);
                }

            }
        };

        MutableLiveData<MediaInfo> bottomMediaInfo = new MutableLiveData<>();
        // The starting state has empty texts, is not playing, and has the live flag true, so the
        // bar begins in live mode before any metadata arrives.
        bottomMediaInfo.setValue(new MediaInfo("", "", false, "", true));
        this.bottomInfo = bottomMediaInfo;
        // observeForever has no lifecycle owner, so onCleared has to remove both observers
        // explicitly.
        connection.getMetadata().observeForever(metadataObserver);
        connection.getPlaybackState().observeForever(playbackObserver);

    }

    /**
     * Keeps the title, subtitle, thumb and live flag, and changes the playing flag.
     */
    private void updatePlaying(boolean isPlaying) {
        // Never null, because the constructor sets a value and every later setValue passes a new
        // MediaInfo.
        MediaInfo info = this.bottomInfo.getValue();
        info = new MediaInfo(info.getTitle(), info.getSubtitle(), isPlaying, info.getThumb(), info.isLive());
        this.bottomInfo.setValue(info);
    }

    private void startExtracting() {
        ArlLog.INSTANCE.logVerbose("MainViewModel", "startExtracting progress");
        // Cancelling first keeps a single task even when STATE_PLAYING arrives repeatedly. The new
        // task runs after 2000 ms and then every 2000 ms.
        if (this.extractionTask != null) {
            this.extractionTask.cancel(true);
        }
        this.extractionTask = this.executor.scheduleAtFixedRate(this.progressRunnable, this.extractIntervalMs, this.extractIntervalMs, TimeUnit.MILLISECONDS);
    }

    private void stopExtracting() {
        ArlLog.INSTANCE.logVerbose("MainViewModel", "stopExtracting progress");
        if (this.extractionTask != null) {
            // cancel(true) may interrupt a run in progress. Calling cancel again on an already
            // cancelled future has no effect.
            this.extractionTask.cancel(true);
        }

    }

    /**
     * Returns (0, 0) when there is no metadata or the duration is not positive. Otherwise the
     * position is uptime now minus the stored start, plus the playback state's position, with both
     * values cast to int. For example, a start of 50000, a current uptime of 62000, a state
     * position of 30000 and a duration of 180000 give (42000, 180000).
     */
    private Pair<Integer, Integer> computeProgress() {
        MediaMetadataCompat metadata = getConnection().getMetadata().getValue();
        int newCurrentProgress = 0;
        int newDuration = 0;
        if (metadata != null) {
            long newDurationLng = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            if (newDurationLng <= 0L) {
                return new Pair(newCurrentProgress, newDuration);
            } else {

                Log.i("MainViewModel", "LastTime: " + startRecord.getLastPlayed());
                long newProgress = SystemClock.uptimeMillis() - this.startRecord.getLastPlayed();
                PlaybackStateCompat playbackState = getConnection().getPlaybackState().getValue();
                newProgress += playbackState != null ? playbackState.getPosition() : 0L;
                newCurrentProgress = (int) newProgress;
                newDuration = (int) newDurationLng;
                return new Pair(newCurrentProgress, newDuration);
            }
        } else {
            return new Pair(newCurrentProgress, newDuration);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.getConnection().getMetadata().removeObserver(this.metadataObserver);
        this.getConnection().getPlaybackState().removeObserver(this.playbackObserver);
        // The polling task is cancelled before the executor shuts down, so no further progress is
        // posted.
        this.stopExtracting();
        this.executor.shutdown();
    }


    /**
     * Applies only when the bundle has a title and the current media id is empty or the live
     * stream's. Playing, thumb and live are kept, and a null subtitle becomes an empty string. A
     * null bundle changes nothing.
     */
    public final void updateFromBundle(Bundle bundle) {
        String title = null;
        if (bundle != null) {
            title = bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        }
        String subTitle = null;
        if (bundle != null) {
            subTitle = bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
        }
        String currentMediaId = this.getConnection().getCurrentMediaId();
        if (title != null && ("".equals(currentMediaId)
                || "http://203.0.113.10:8002/;stream.mp3".equals(currentMediaId))) {

            MediaInfo current = this.bottomInfo.getValue();
            this.bottomInfo.setValue(new MediaInfo(title, subTitle != null ? subTitle : "", current.isPlaying(), current.getThumb(), current.isLive()));

        }


    }

    public final MutableLiveData<Pair<Integer, Integer>> getProgress() {
        return this.progressLiveData;
    }


    public final MutableLiveData<MediaInfo> getBottomInfo() {
        return this.bottomInfo;
    }

    public final void play() {
        String currentMediaId = this.getConnection().getCurrentMediaId();
        // An empty media id starts the live stream; otherwise the current item is played again
        // through the inherited play(String).
        this.play("".equals(currentMediaId) ? "http://203.0.113.10:8002/;stream.mp3" : currentMediaId);
    }


    /**
     * Immutable snapshot of one bottom-bar state; every update replaces the whole object.
     */
    public static final class MediaInfo {

        private final String title;


        private final String subtitle;


        private final boolean isPlaying;


        private final String thumb;


        private final boolean isLive;

        public final String getTitle() {
            return this.title;
        }


        public final String getSubtitle() {
            return this.subtitle;
        }


        public final boolean isPlaying() {
            return this.isPlaying;
        }


        public final String getThumb() {
            return this.thumb;
        }


        public final boolean isLive() {
            return this.isLive;
        }

        public MediaInfo(String title, String subtitle, boolean isPlaying, String thumb, boolean isLive) {
            this.title = title;
            this.subtitle = subtitle;
            this.isPlaying = isPlaying;
            this.thumb = thumb;
            this.isLive = isLive;
        }

        @Override
        public String toString() {
            return "MediaInfo(title=" + this.title + ", subtitle=" + this.subtitle + ", isPlaying=" + this.isPlaying + ", thumb=" + this.thumb + ", isLive=" + this.isLive + ")";
        }

        @Override
        public int hashCode() {
            String text = this.title;
            // Folds the five fields with multiplier 31, counting a null string as 0 and each
            // boolean as 1 or 0. This keeps it consistent with equals.
            int titleHash = (text != null ? text.hashCode() : 0) * 31;
            text = this.subtitle;
            int subtitleHash = (titleHash + (text != null ? text.hashCode() : 0)) * 31;
            byte playingFlag;
            if (this.isPlaying) {
                playingFlag = 1;
            } else {
                playingFlag = 0;
            }

            int result = (subtitleHash + playingFlag) * 31;
            text = this.thumb;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            int liveFlag;
            if (this.isLive) {
                liveFlag = 1;
            } else {
                liveFlag = 0;
            }

            return result + liveFlag;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MediaInfo) {
                    MediaInfo info = (MediaInfo)other;
                    // Equal only when all five fields match, with null strings compared safely.
                    if (Objects.equals(this.title, info.title) && Objects.equals(this.subtitle, info.subtitle) && this.isPlaying == info.isPlaying && Objects.equals(this.thumb, info.thumb) && this.isLive == info.isLive) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}

package uk.fenverel.arl.main;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.lifecycle.r;

import b.f.b.i;
import b.i_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.PlayRecordStore;
import uk.fenverel.arl.commons.ui.PlayerViewModel;
import uk.fenverel.arl.media.PlaybackController;

/**
 * Turns the connection's metadata and playback state into bottom bar info and a progress pair.
 * While non-live media plays, a single scheduled thread recomputes the progress every two seconds.
 */
public final class MainViewModel extends PlayerViewModel {


    private final Observer<MediaMetadataCompat> metadataObserver;


    private final Observer<PlaybackStateCompat> playbackObserver;


    private final ScheduledExecutorService executor;


    private final long extractIntervalMs;


    private final r<i_2<Integer, Integer>> progressLiveData;


    private final Runnable progressRunnable;


    private final r<MediaInfo> bottomInfo;

    private final PlayRecordStore startRecord;


    private ScheduledFuture<?> extractionTask;


    public MainViewModel(PlaybackController connection, Application app, PlayRecordStore startPlayingRecord) {
        super(connection, app, startPlayingRecord);
        this.startRecord = startPlayingRecord;


        // Missing title, subtitle or art strings become empty. An update with both title and
        // subtitle empty is ignored, so the bar keeps its previous text.
        this.metadataObserver = new Observer<MediaMetadataCompat>() {
            @Override public final void onChanged(MediaMetadataCompat metaData) {
                String title = metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
                if (title == null) title = "";
                String subTitle = metaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
                if (subTitle == null) subTitle = "";
                String thumb = metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                if (thumb == null) thumb = "";

                if (i.a((Object) title, (Object) "") && i.a((Object) subTitle, (Object) ""))
                    return;

                // isLive is true only when the current media id equals the live stream id.
                getBottomInfo().b(new MediaInfo(title, subTitle, connection.isPlaying(), thumb, i.a((Object) connection.getCurrentMediaId(), (Object) "http://203.0.113.10:8002/;stream.mp3")));
            }
        };
        this.playbackObserver = new Observer<PlaybackStateCompat>() {
            @Override public final void onChanged(PlaybackStateCompat playBackState) {
                boolean isLive = i.a((Object) connection.getCurrentMediaId(), (Object) "http://203.0.113.10:8002/;stream.mp3");

                // Cases 0, 1, 2 and 7 stop polling and clear the playing flag. Any other value
                // except STATE_PLAYING changes nothing.
                switch (playBackState.a()) {
                    case 0:
                    case 1:
                    case 2:
                    case 7: //ERROR
                        stopExtracting();
                        updatePlaying(false);
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        // This stamp must be set before polling starts, because computeProgress
                        // measures elapsed uptime from it.
                        startRecord.setLastPlayed(SystemClock.uptimeMillis());
                        // Live media gets no polling; its progress is shown as 0 of 0.
                        if (!isLive) startExtracting();
                        else getProgress().b(new i_2(0, 0));
                        updatePlaying(true);
                        break;
                }
            }
        };

        // One thread, so progress runs happen off the main thread and one at a time.
        this.executor = Executors.newScheduledThreadPool(1);
        this.extractIntervalMs = 2 * 1000; //every two seconds
        r<i_2<Integer, Integer>> progress = new r<>();
        progress.a(new i_2(0, 0));
        this.progressLiveData = progress;
        // Runs on the executor thread. A pair is published only when it differs from the current
        // value.
        this.progressRunnable = new Runnable() {
            @Override public final void run() {
                i_2 newProgress = computeProgress();
                i_2 oldProgress = getProgress().getValue();
                ArlLog.INSTANCE.logInfo("MainViewModel", "extracted progress: " + newProgress);
                if (!i.a(newProgress, oldProgress)) {
                    getProgress().a(newProgress);
                }

            }
        };

        r<MediaInfo> bottomMediaInfo = new r<>();
        // Starts empty, not playing and flagged live, so the bar has a value before any metadata
        // arrives. updatePlaying and updateFromBundle read it without a null check.
        bottomMediaInfo.b(new MediaInfo("", "", false, "", true));
        this.bottomInfo = bottomMediaInfo;
        // Both registrations are undone in onCleared and must stay paired with it.
        connection.getMetadata().a(metadataObserver);
        connection.getPlaybackState().a(playbackObserver);

    }

    /**
     * Keeps the title, subtitle and live flag, changes the playing flag and sets the thumb to an
     * empty string.
     */
    private void updatePlaying(boolean isPlaying) {
        MediaInfo send = this.bottomInfo.getValue();
        send = new MediaInfo(send.getTitle(), send.getSubtitle(), isPlaying, "", send.isLive());
        this.bottomInfo.b(send);
    }

    /**
     * Cancels any earlier task so at most one polling task is scheduled. The first run comes one
     * interval (2 s) after the start.
     */
    private void startExtracting() {
        ArlLog.INSTANCE.logVerbose("MainViewModel", "startExtracting progress");
        if (this.extractionTask != null) {
            this.extractionTask.cancel(true);
        }
        this.extractionTask = this.executor.scheduleAtFixedRate(this.progressRunnable, this.extractIntervalMs, this.extractIntervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing when polling was never started.
     */
    private void stopExtracting() {
        ArlLog.INSTANCE.logVerbose("MainViewModel", "stopExtracting progress");
        if (this.extractionTask != null) {
            this.extractionTask.cancel(true);
        }

    }

    /**
     * Position is the uptime since lastPlayed plus the value read from the playback state (0 if
     * there is none). For example, 10 000 ms elapsed plus 30 000 gives 40 000 of a 180 000
     * duration. Returns (0, 0) with no metadata or a duration of 0 or less. Both values are
     * narrowed to int, so anything past Integer.MAX_VALUE ms (about 24.8 days) wraps.
     */
    private i_2<Integer, Integer> computeProgress() {
        MediaMetadataCompat metadata = getConnection().getMetadata().getValue();
        int newCurrentProgress = 0;
        int newDuration = 0;
        if (metadata != null) {
            long newDurationLng = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            if (newDurationLng <= 0L) {
                return new i_2(newCurrentProgress, newDuration);
            } else {

                Log.i("MainViewModel", "LastTime: " + startRecord.getLastPlayed());
                long newProgress = SystemClock.uptimeMillis() - this.startRecord.getLastPlayed();
                PlaybackStateCompat newlastPlayed = getConnection().getPlaybackState().getValue();
                newProgress += newlastPlayed != null ? newlastPlayed.b() : 0L;
                newCurrentProgress = (int) newProgress;
                newDuration = (int) newDurationLng;
                return new i_2(newCurrentProgress, newDuration);
            }
        } else {
            return new i_2(newCurrentProgress, newDuration);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.getConnection().getMetadata().b(this.metadataObserver);
        this.getConnection().getPlaybackState().b(this.playbackObserver);
        this.stopExtracting();
    }


    /**
     * Applies the title and description from a bundle only while the media id is empty or is the
     * live stream id. A null bundle or a missing title does nothing, and a missing description
     * becomes empty.
     */
    public final void updateFromBundle(Bundle bundle) {
        String title = null;
        if (bundle != null) {
            title = bundle.getString("android.media.metadata.TITLE");
        }
        String subTitle = null;
        if (bundle != null) {
            subTitle = bundle.getString("android.media.metadata.DISPLAY_DESCRIPTION");
        }
        String currentMediaId = this.getConnection().getCurrentMediaId();
        if (title != null && (i.a((Object) currentMediaId, (Object) "")
                || i.a((Object) currentMediaId, (Object) "http://203.0.113.10:8002/;stream.mp3"))) {

            MediaInfo current = this.bottomInfo.getValue();
            r<MediaInfo> data= this.bottomInfo;
            MediaInfo info = new MediaInfo(title, subTitle != null ? subTitle : "", current.isPlaying(), current.getThumb(), current.isLive());
            data.b(info);

        }


    }

    public final r<i_2<Integer, Integer>> getProgress() {
        return this.progressLiveData;
    }


    public final r<MediaInfo> getBottomInfo() {
        return this.bottomInfo;
    }

    /**
     * An empty media id falls back to the live stream id.
     */
    public final void play() {
        String currentMediaId = this.getConnection().getCurrentMediaId();
        this.play(i.a((Object) currentMediaId, (Object) "") ? "http://203.0.113.10:8002/;stream.mp3" : currentMediaId);
    }


    /**
     * Immutable bottom bar state. equals and hashCode cover all five fields, so identical updates
     * compare equal.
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

        /**
         * Folds the fields with multiplier 31, counting booleans as 1 or 0 and null strings as 0.
         */
        @Override
        public int hashCode() {
            String text = this.title;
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
                    if (i.a((Object) this.title, (Object) info.title) && i.a((Object) this.subtitle, (Object) info.subtitle) && this.isPlaying == info.isPlaying && i.a((Object) this.thumb, (Object) info.thumb) && this.isLive == info.isLive) {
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

// Stand-in for the vendored media-player module, written from the app's callers.
package com.example.android.uamp.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.example.android.uamp.media.hooks.ErrorReporter;
import com.example.android.uamp.media.hooks.NotificationSettings;
import com.example.android.uamp.media.source.MusicSource;

import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the source's items with Android's MediaPlayer and publishes their metadata and playback
 * state through a media session. Clients play an item by its media id, then play, pause or stop.
 */
public class MusicService extends MediaBrowserServiceCompat {
    private static final String ROOT_ID = "root";

    private MusicSource musicSource;
    private ErrorReporter errorReporter;
    private NotificationSettings notificationSettings;
    private MediaSessionCompat session;
    private MediaPlayer player;
    // True once the player has been prepared, until it is released.
    private boolean prepared;
    // The item last asked for; it stays after a stop so that play starts it again.
    private MediaMetadataCompat current;

    @Override
    public void onCreate() {
        super.onCreate();
        // The collaborators are the ones the app binds in its Koin module.
        Scope koin = GlobalContext.get().getKoin().getRootScope();
        this.musicSource = koin.get(MusicSource.class);
        this.errorReporter = koin.get(ErrorReporter.class);
        this.notificationSettings = koin.get(NotificationSettings.class);
        this.session = new MediaSessionCompat(this, "MusicService");
        this.session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        this.session.setCallback(new SessionCallback());
        this.session.setActive(true);
        setSessionToken(this.session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        cancelNotification();
        this.session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same browsable root here, whatever its package, whereas UAMP
        // checks the caller with its package validator and gives an unknown caller an empty root.
        return new BrowserRoot(ROOT_ID, null);
    }

    /**
     * The root lists every item of the source as playable, once the source is ready.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // When the source is not ready, this stub answers at once with an empty list, whereas UAMP
        // detaches the result and sends the children once the source has finished loading.
        if (ROOT_ID.equals(parentId) && this.musicSource.isReady()) {
            for (MediaMetadataCompat metadata : this.musicSource) {
                items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    private MediaMetadataCompat findItem(String mediaId) {
        for (MediaMetadataCompat metadata : this.musicSource) {
            if (mediaId != null && mediaId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                return metadata;
            }
        }
        return null;
    }

    /**
     * Publishes the item and prepares its MEDIA_URI; playback starts once the player is prepared.
     */
    private void startItem(MediaMetadataCompat item) {
        releasePlayer();
        this.current = item;
        this.session.setMetadata(item);
        setPlaybackState(PlaybackStateCompat.STATE_BUFFERING, 0L);
        PlayerListener listener = new PlayerListener();
        // Playback in this stub runs on Android's MediaPlayer, where UAMP plays through ExoPlayer.
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        this.player = mediaPlayer;
        String uri = item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            this.errorReporter.report(e, "Cannot play " + uri);
            releasePlayer();
            setPlaybackState(PlaybackStateCompat.STATE_ERROR, 0L);
        }
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.prepared = false;
    }

    private void setPlaybackState(int state, long position) {
        float speed = state == PlaybackStateCompat.STATE_PLAYING ? 1.0f : 0.0f;
        this.session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, position, speed).build());
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = this.notificationSettings.getChannelId();
        // NotificationChannel requires API 26.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Now playing", NotificationManager.IMPORTANCE_LOW));
        }
        MediaDescriptionCompat description = this.current.getDescription();
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(description.getIconBitmap())
                .setOngoing(true)
                .build();
        // The notification is only posted with notify and the service is not moved to the
        // foreground, unlike UAMP, which starts the service in the foreground while it plays.
        manager.notify(this.notificationSettings.getNotificationId(), notification);
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(this.notificationSettings.getNotificationId());
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            MediaMetadataCompat item = findItem(mediaId);
            if (item == null) {
                releasePlayer();
                cancelNotification();
                setPlaybackState(PlaybackStateCompat.STATE_ERROR, 0L);
                return;
            }
            startItem(item);
        }

        /**
         * Resumes a paused item; a stopped or failed item is prepared again from the start.
         */
        @Override
        public void onPlay() {
            if (player != null && prepared && !player.isPlaying()) {
                player.start();
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition());
                showNotification();
            } else if (player == null && current != null) {
                startItem(current);
            }
        }

        @Override
        public void onPause() {
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
                setPlaybackState(PlaybackStateCompat.STATE_PAUSED, player.getCurrentPosition());
                cancelNotification();
            }
        }

        @Override
        public void onStop() {
            releasePlayer();
            cancelNotification();
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED, 0L);
        }
    }

    private final class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * The item is published again with its duration, then played from the start.
         */
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            prepared = true;
            current = new MediaMetadataCompat.Builder(current).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration()).build();
            session.setMetadata(current);
            mediaPlayer.start();
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING, mediaPlayer.getCurrentPosition());
            showNotification();
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            releasePlayer();
            cancelNotification();
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED, 0L);
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            String uri = current.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
            errorReporter.report(new IllegalStateException("MediaPlayer error " + what + ", extra " + extra), "Cannot play " + uri);
            releasePlayer();
            cancelNotification();
            setPlaybackState(PlaybackStateCompat.STATE_ERROR, 0L);
            return true;
        }
    }
}

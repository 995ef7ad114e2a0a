// Host stand-in: Robolectric runs this in place of ArlApplication (its "Test" + name rule).
package uk.fenverel.arl;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.example.android.uamp.media.MusicService;

import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import uk.fenverel.arl.stub.StationApiServer;

/**
 * Used in the tests and the start. Around the app's own start it does the device's part that
 * Robolectric lacks: the station API stand-in on this machine, a fresh Koin and WorkManager for
 * each run, WorkManager's initializer provider, media info for the MediaPlayer shadow (nothing is
 * fetched), and binding MusicService to its ComponentName.
 */
public class TestArlApplication extends ArlApplication {
    @Override
    public void onCreate() {
        StationApiServer.start();
        GlobalContextKt.stopKoin();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "uk.fenverel.arl.workmanager-init");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
        super.onCreate();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MusicService.class), binder);
    }
}

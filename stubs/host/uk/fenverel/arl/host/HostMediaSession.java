// Host stand-in for the device's media session service, which Robolectric lacks.
package uk.fenverel.arl.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Remembers the live session, and hands its metadata to the controllers made for it, as the
 * system would.
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {
    static MediaSession current;
    static MediaMetadata metadata;
    static final List<MediaController> controllers = new ArrayList<>();

    @RealObject private MediaSession session;

    @Implementation
    @Override
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        current = session;
        metadata = null;
    }

    @Implementation
    protected void setMetadata(MediaMetadata newMetadata) {
        reflector(SessionReflector.class, session).setMetadata(newMetadata);
        // Metadata set on any session but the latest constructed one reaches no controller, and
        // delivery is a direct synchronous call; the platform delivers it to the controllers of
        // every active session.
        if (session != current) {
            return;
        }
        metadata = newMetadata;
        for (MediaController controller : new ArrayList<>(controllers)) {
            HostMediaController.shadow(controller).executeOnMetadataChanged(newMetadata);
        }
    }

    @Resetter
    public static void reset() {
        ShadowMediaSession.reset();
        current = null;
        metadata = null;
        controllers.clear();
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setMetadata(MediaMetadata metadata);
    }
}

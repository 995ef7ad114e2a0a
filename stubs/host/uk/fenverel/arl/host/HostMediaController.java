// Host stand-in: a controller made for the live session receives that session's metadata.
package uk.fenverel.arl.host;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;

@Implements(MediaController.class)
public class HostMediaController extends ShadowMediaController {
    @RealObject private MediaController controller;

    static HostMediaController shadow(MediaController controller) {
        return Shadow.extract(controller);
    }

    @Implementation
    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        // Only a controller for the latest session's token is recorded and seeded with metadata;
        // on a device, a controller of any session reads that session's metadata.
        if (HostMediaSession.current != null && HostMediaSession.current.getSessionToken().equals(token)) {
            HostMediaSession.controllers.add(controller);
            if (HostMediaSession.metadata != null) {
                setMetadata(HostMediaSession.metadata);
            }
        }
    }
}

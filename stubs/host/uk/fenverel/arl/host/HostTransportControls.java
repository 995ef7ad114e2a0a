// Host stand-in: routes a controller's transport controls into the live session.
package uk.fenverel.arl.host;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Commands go to the most recently constructed session, whichever controller sent them, and are
 * silently dropped when there is none; on a device they reach the controller's own session.
 */
@Implements(MediaController.TransportControls.class)
public class HostTransportControls {
    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        dispatch("dispatchPlayFromMediaId", mediaId, extras);
    }

    @Implementation
    protected void play() {
        dispatch("dispatchPlay");
    }

    @Implementation
    protected void pause() {
        dispatch("dispatchPause");
    }

    @Implementation
    protected void stop() {
        dispatch("dispatchStop");
    }

    private static void dispatch(String name, Object... args) {
        MediaSession session = HostMediaSession.current;
        if (session == null) {
            return;
        }
        Object[] callArgs = new Object[args.length + 1];
        Class<?>[] types = new Class<?>[args.length + 1];
        callArgs[0] = new RemoteUserInfo("uk.fenverel.arl", Process.myPid(), Process.myUid());
        types[0] = RemoteUserInfo.class;
        for (int i = 0; i < args.length; i++) {
            callArgs[i + 1] = args[i];
            types[i + 1] = i == 0 ? String.class : Bundle.class;
        }
        try {
            Method method = MediaSession.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(session, callArgs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}

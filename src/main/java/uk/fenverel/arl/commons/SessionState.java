package uk.fenverel.arl.commons;

/**
 * Whether the main screen exists in this process: MainActivity marks it, and a second launch then
 * skips the splash delay.
 */
public final class SessionState {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}

/*
 * A checked exception type that adds nothing to Exception.
 */
package uk.fenverel.arl.commons;

public final class PlaybackStateException
extends Exception {
}

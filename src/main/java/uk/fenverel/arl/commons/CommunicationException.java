/*
 * Checked exception with no fields or constructors of its own, so callers must declare or catch
 * it.
 */
package uk.fenverel.arl.commons;

public final class CommunicationException extends Exception {
}

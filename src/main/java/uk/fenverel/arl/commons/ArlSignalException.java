/*
 * Another checked exception type, with nothing beyond what Exception provides.
 */
package uk.fenverel.arl.commons;

public final class ArlSignalException
extends Exception {
}

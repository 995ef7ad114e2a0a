/*
 * A checked exception that adds no fields, constructors or behavior to Exception.
 */
package uk.fenverel.arl.commons;

public final class ArlException
extends Exception {
}

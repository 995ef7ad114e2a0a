/*
 * Holds a show's facebook and twitter strings, Serializable so Show can be.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable

data class Social(val facebook: String,
                  val twitter: String) : Serializable

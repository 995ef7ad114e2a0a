/*
 * Immutable presenter record pairing a name with an image string.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable

data class Presenter(val name: String, val image: String) : Serializable

/*
 * Immutable record for one playable episode, linking its date, play URL, images and description to
 * the Show it belongs to.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable

/**
 * Java serialization of this works because Show and its nested types are Serializable too.
 */
data class ListenShow(val title: String,
                      val date: String,
                      val playURL: String,
                      val show: Show,
                      val thumbnail: String,
                      val mainImage: String,
                      val description: String
) : Serializable

/*
 * Core show record that nests Presenter, Social and Times, all Serializable, so a whole Show
 * serializes together.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable

/**
 * Generated equals and hashCode compare all nine fields.
 */
data class Show(val id: Int,
                val presenter: Presenter,
                val name: String,
                val description: String,
                val subtitle: String,
                val social: Social,
                val thumbnail: String,
                val mainImage: String,
                val times: Times
) : Serializable

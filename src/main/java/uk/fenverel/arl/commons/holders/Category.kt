/*
 * Immutable category record holding a name, numeric id and image string.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable

data class Category(
        val categoryName: String,
        val categoryId: Int,
        val categoryImage: String) : Serializable

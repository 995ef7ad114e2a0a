/*
 * Holds one day's shows with weekday labels and a Date, and is not Serializable.
 */
package uk.fenverel.arl.commons.holders

import java.util.Date

data class Schedule(val weekday: String,
                    val specificDay: String,
                    val showsList: List<Show>,
                    val date: Date)

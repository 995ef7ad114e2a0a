/*
 * Holds a show's start and end strings and renders them as one range through the time utilities.
 */
package uk.fenverel.arl.commons.holders

import java.io.Serializable
import uk.fenverel.arl.commons.util.TimeUtilsKt.formatTime
import uk.fenverel.arl.commons.util.TimeUtilsKt.getEndTime
import uk.fenverel.arl.commons.util.TimeUtilsKt.getStartTime

data class Times(val start: String, val end: String) : Serializable {
    /**
     * Each end goes through formatTime with this Times, and the two are joined by " - ".
     */
    fun startAndEnd(): String {
        val startTime = getStartTime(this)
        val endTime = getEndTime(this)
        return "${formatTime(this, startTime)} - ${formatTime(this, endTime)}"
    }
}

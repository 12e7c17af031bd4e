/*
 * Stores start/end dates and times as strings plus a Day list.
 */
package notiz.signage.player.domain.model

import java.io.Serializable

data class Schedule (
    val startDate: String,
    val endDate: String,
    val endTime: String,
    val startTime: String,
    val days: List<Day>
): Serializable

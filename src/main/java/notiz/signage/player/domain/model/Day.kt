/*
 * Wraps one day string for the days list of Schedule.
 */
package notiz.signage.player.domain.model

import java.io.Serializable

data class Day(
    val day: String
) : Serializable

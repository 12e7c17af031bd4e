/*
 * One media entry: integer duration, nullable Schedule defaulting to null.
 */
package notiz.signage.player.domain.model

import java.io.Serializable

data class Media(
    val type: String,
    val path: String,
    val content_id: String,
    val duration: Int,
    val schedule: Schedule? = null
) : Serializable

/*
 * Groups a code, orientation, two status flags and nullable playlist of Content.
 */
package notiz.signage.player.domain.model

import java.io.Serializable

data class DeviceModel(
    val playlist: List<Content>?,
    val code: String,
    val playlistStatus: Boolean,
    val orientation: String,
    val connected: Boolean = false
) : Serializable

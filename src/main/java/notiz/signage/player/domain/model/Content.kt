/*
 * Holds one playlist entry of a DeviceModel; zoneID defaults to -1 and, unlike the other fields,
 * can be reassigned.
 */
package notiz.signage.player.domain.model

import java.io.Serializable

data class Content(
    val type: String,
    val schedule: Schedule? = null,
    val url: String = "",
    val duration: String,
    val canva: String = "",
    val text: String = "",
    var zoneID: Int = -1,
    val mediaDetails : ScalingDetails = ScalingDetails(),
    val textStyle : Style = Style()
) : Serializable

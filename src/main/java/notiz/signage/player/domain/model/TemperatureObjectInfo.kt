/*
 * Immutable value holder whose name, lat and lng may be null, while background and forecolor are
 * non-null, and every field defaults to an empty string.
 */
package notiz.signage.player.domain.model

data class TemperatureObjectInfo(
    val name: String? = "",
    val lat: String? = "",
    val lng: String? = "",
    val background: String = "",
    val forecolor: String = "",
)

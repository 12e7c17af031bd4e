/*
 * Has the same five string fields and empty defaults as TemperatureObjectInfo, yet stays a
 * distinct type, so the two are never equal or interchangeable.
 */
package notiz.signage.player.domain.model

data class WeatherObjectInfo(
    val name: String? = "",
    val lat: String? = "",
    val lng: String? = "",
    val background: String = "",
    val forecolor: String = "",
)
